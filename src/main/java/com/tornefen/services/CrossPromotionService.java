/*
 * Fetches a cross-promotion configuration from the server, keeps its ads in a static cache, and
 * chooses ads and their creatives by weighted random picks. restoreCachedAds rebuilds the cache
 * from preferences and locally stored CIM images, and calls requestConfig when nothing is stored,
 * restoring fails or the stored expiry has passed. requestConfig sends a GET whose 200 body goes
 * to parseConfig, which saves the expiry and overall probability, schedules the next request on a
 * Timer, clears the cache and starts Promo.parse for each ad. Each ad with at least one loaded
 * image joins the cache, its images are written under /promo/ and the whole list of records is
 * saved again.
 */
package com.tornefen.services;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.SerializationException;
import com.games.bubble.beaver.shooter.Constants;

import java.io.FileNotFoundException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public final class CrossPromotionService {
    /**
     * requestConfig rebuilds this with query parameters on every call.
     */
    private static String promoUrl = Constants.SERVER_URL + "/cross-promotion/" + DeviceInfo.getPackageName();
    /**
     * Ads available to pickAdForTag, filled by parseConfig callbacks and by restoreCachedAds and
     * cleared only by parseConfig.
     */
    private static com.badlogic.gdx.utils.Array
            <Promo> cache = new com.badlogic.gdx.utils.Array<Promo>();
    private static boolean enabled = Constants.CROSS_PROMOTION_ENABLED;
    /**
     * Set from all_probability by parseConfig, 0 when absent, and from preferences by
     * restoreCachedAds.
     */
    private static float allProbability = 0;
    private static int pendingLoads = 0;
    /**
     * parseConfig sets this to a duration of at least one day, while restoreCachedAds sets it to
     * the stored absolute expiry time.
     */
    private static long recacheTime = 0l;
    /**
     * Holds the pending automatic refresh; each parseConfig cancels it and creates a new one.
     */
    private static Timer refreshTimer;

    public static Promo pickWeightedAd() {
        // The "default" tag admits every cached ad, whatever its tags.
        return pickAdForTag("default");
    }

    /**
     * Picks among cached ads carrying the tag, or among all ads for "default", each with a chance
     * proportional to its probability; returns null when no ad qualifies.
     */
    public static Promo pickAdForTag(String tag) {
        com.badlogic.gdx.utils.Array<Promo> filteredCache = new com.badlogic.gdx.utils.Array<Promo>();
        for (Promo p : cache) {
            if (p.tags.contains(tag, false))
                filteredCache.add(p);
            else if (tag.equals("default"))
                filteredCache.add(p);
        }

        double totalProportion = 0;
        for (Promo ad : filteredCache)
            totalProportion += ad.probability;

        // Example: weights 1 and 3 give a total of 4; r = 2.5 leaves 1.5 after the first ad and
        // -1.5 after the second, so the second is returned, as it is for any r above 1.
        double r = Math.random() * totalProportion;
        for (Promo ad : filteredCache) {
            r -= ad.probability;
            // With every weight 0, r is 0 and the first filtered ad is returned, because 0 - 0 <=
            // 0.
            if (r <= 0)
                return ad;
        }

        // Reached when the filtered list is empty, including an empty cache.
        return null;
    }

    /**
     * Applies a configuration body: saves its expiry and overall probability, reschedules the next
     * fetch, wipes stored images and the cached ads, then loads each ad afresh.
     */
    public static void parseConfig(final String body) {
        final com.badlogic.gdx.utils.JsonReader parser = new com.badlogic.gdx.utils.JsonReader();

        // Malformed JSON makes JsonReader throw a SerializationException, which is not caught
        // here.
        final JsonValue response = parser.parse(body);
        allProbability = response.getFloat("all_probability", 0f);
        JsonValue time = response.get("cache_time");
        long timeVal = time != null && time.isLong() ? time.asLong() : 0l;
        // Example: cache_time 3600000, one hour, is raised to 86400000; a missing or non-long
        // value becomes 0 and so also one day.
        recacheTime = Math.max(timeVal, CacheDurations.dayMillis);
        // Stored as an absolute time, which restoreCachedAds compares with the clock.
        com.games.bubble.beaver.shooter.Settings.getPreferences().putLong("CrossPromotionService_RECACHE_TIME", System.currentTimeMillis() + recacheTime);
        com.games.bubble.beaver.shooter.Settings.getPreferences().putFloat("CrossPromotionService_PROBABILITY", allProbability);
        com.games.bubble.beaver.shooter.Settings.getPreferences().flush();
        TimerTask autoRefresh = new TimerTask() {
            @Override
            public void run() {
                requestConfig();
            }
        };

        // Every parsed response schedules one more request, which runs on this Timer's thread
        // rather than the render thread; the timer of the response before is released.
        if (refreshTimer != null)
            refreshTimer.cancel();
        refreshTimer = new Timer();
        refreshTimer.schedule(autoRefresh, recacheTime);

        // Shared by every ad callback below; it grows as ads finish and is serialized whole each
        // time.
        final com.badlogic.gdx.utils.Array<Promo.PromoRecord> records = new com.badlogic.gdx.utils.Array<Promo.PromoRecord>();
        final com.badlogic.gdx.utils.Json json = new com.badlogic.gdx.utils.Json();
        // Cleared before any new ad has loaded, so picks return null until the first ad of this
        // configuration arrives.
        cache.clear();

        try {
            // Images stored for an earlier configuration are removed
            if (com.games.bubble.beaver.shooter.Settings.getPreferences().getString("CrossPromotionService_PROMO_MEMORY_CONFIG", null) != null) {
                com.badlogic.gdx.files.FileHandle promoDir = com.badlogic.gdx.Gdx.files.local("/promo/");
                if (promoDir.type() == Files.FileType.Classpath)
                    throw new GdxRuntimeException("Cannot delete a classpath file: " + promoDir.file());
                if (promoDir.type() == Files.FileType.Internal)
                    throw new GdxRuntimeException("Cannot delete an internal file: " + promoDir.file());
                // Deletes all files and subdirectories inside /promo/ while keeping the folder
                // itself.
                promoDir.emptyDirectory(false);
                // Dropping the key at once means a restart before new ads finish finds no stored
                // config and requests one rather than reading deleted files.
                com.games.bubble.beaver.shooter.Settings.getPreferences().remove("CrossPromotionService_PROMO_MEMORY_CONFIG");
                com.games.bubble.beaver.shooter.Settings.getPreferences().flush();
            }
        } catch (SerializationException se) {
            com.games.bubble.beaver.shooter.Settings.getPreferences().remove("CrossPromotionService_PROMO_MEMORY_CONFIG");
            com.games.bubble.beaver.shooter.Settings.getPreferences().flush();
        }

        final JsonValue ads = response.get("ads");
        // Ads are parsed one by one; an IllegalArgumentException from an ad without ad_probability
        // escapes and skips the ads after it.
        for (int i = 0; i < ads.size; i++) {
            Promo.parse(ads.get(i), new com.tornefen.util.ResultListener<Promo>() {
                @Override
                public void onResult(Promo p, boolean success) {
                    // success is false when none of the ad's images loaded; such an ad is neither
                    // cached nor saved.
                    if (success) {
                        cache.add(p);

                        Promo.PromoRecord record = new Promo.PromoRecord();
                        record.targetUrl = p.targetUrl;
                        record.probability = p.probability;
                        record.images = new com.badlogic.gdx.utils.Array<String>();
                        // These three fields refer to the same Array objects as the Promo's, so
                        // later changes to the Promo's lists also reach the record.
                        record.failedImages = p.failedImages;
                        record.campaignName = p.campaignName;
                        record.tags = p.tags;
                        record.rawData = p.rawData;

                        // Each image goes into its own CIM file under a random UUID name, and the
                        // record keeps only the path.
                        for (Pixmap pm : p.images) {
                            String file = UUID.randomUUID().toString();
                            PixmapIO.writeCIM(
                                    com.badlogic.gdx.Gdx.files.local("/promo/" + file), pm);
                            record.images.add("/promo/" + file);
                        }
                        records.add(record);
                        // Rewriting the whole list each time keeps preferences describing every ad
                        // saved so far, in the order the ads finished loading.
                        com.games.bubble.beaver.shooter.Settings.getPreferences().putString("CrossPromotionService_PROMO_MEMORY_CONFIG", json.toJson(records, com.badlogic.gdx.utils.Array.class, Promo.PromoRecord.class));
                        com.games.bubble.beaver.shooter.Settings.getPreferences().flush();
                    }
                }
            });
        }
    }

    /**
     * Rebuilds cached ads from the stored records and image files, retries their failed images,
     * and requests a new configuration when the data is absent, unreadable or expired.
     */
    public static void restoreCachedAds() {
        final com.badlogic.gdx.utils.Json json = new com.badlogic.gdx.utils.Json();
        json.setQuoteLongValues(true);
        String memoryConfig = com.games.bubble.beaver.shooter.Settings.getPreferences().getString("CrossPromotionService_PROMO_MEMORY_CONFIG", null);
        if (memoryConfig != null) {
            try {
                // Both values come from preferences written by parseConfig; no default is passed
                // here.
                recacheTime = com.games.bubble.beaver.shooter.Settings.getPreferences().getLong("CrossPromotionService_RECACHE_TIME");
                allProbability = com.games.bubble.beaver.shooter.Settings.getPreferences().getFloat("CrossPromotionService_PROBABILITY");
                // Rebuilds PromoRecord objects from the stored JSON by reflection on their public
                // fields.
                final com.badlogic.gdx.utils.Array<Promo.PromoRecord> records = json.readValue(com.badlogic.gdx.utils.Array.class, Promo.PromoRecord.class, new com.badlogic.gdx.utils.JsonReader().parse(memoryConfig));
                for (final Promo.PromoRecord record : records) {
                    Promo promo = new Promo();
                    // Linking the record lets loadImages add new file paths to what gets saved at
                    // the callback below.
                    promo.creative = record;
                    promo.targetUrl = record.targetUrl;
                    promo.probability = record.probability;
                    promo.failedImages = record.failedImages;
                    promo.campaignName = record.campaignName;
                    promo.rawData = record.rawData;
                    promo.tags = record.tags;
                    promo.images = new com.badlogic.gdx.utils.Array<Pixmap>();
                    // A path whose file is gone throws FileNotFoundException, which ends the whole
                    // restore in the catch below.
                    for (String image : record.images) {
                        if (com.badlogic.gdx.Gdx.files.local(image).exists())
                            promo.images.add(
                                    PixmapIO.readCIM(com.badlogic.gdx.Gdx.files.local(image)));
                        else
                            throw new FileNotFoundException(image + " does not exists");
                    }

                    // The cache is not cleared first, so a second call adds the same promos again.
                    cache.add(promo);
                    final long expiry = com.games.bubble.beaver.shooter.Settings.getPreferences().getLong("CrossPromotionService_RECACHE_TIME", 0L);
                    // Retries the URLs that failed before, saving the records again after each
                    // success.
                    promo.loadImages(new com.tornefen.util.ResultListener<Pixmap>() {
                        @Override
                        public void onResult(Pixmap result, boolean success) {
                            // Example: with expiry at time 1000 and a retry finishing at 1200, the
                            // Promo and its record gain the image in memory but preferences are
                            // not rewritten.
                            if (System.currentTimeMillis() >= expiry)
                                return;

                            com.games.bubble.beaver.shooter.Settings.getPreferences().putString("CrossPromotionService_PROMO_MEMORY_CONFIG", json.toJson(records, com.badlogic.gdx.utils.Array.class, Promo.PromoRecord.class));
                            com.games.bubble.beaver.shooter.Settings.getPreferences().flush();
                        }
                    });
                }
            } catch (Exception ex) {
                requestConfig();
                return;
            }

        }

        // With no stored expiry the default 0 is already past, so a request is sent.
        if (System.currentTimeMillis() >= com.games.bubble.beaver.shooter.Settings.getPreferences().getLong("CrossPromotionService_RECACHE_TIME", 0L) || memoryConfig == null)
            requestConfig();
    }

    public static void requestConfig() {
        // Nothing is sent unless cross promotion is enabled in Constants.
        if (Constants.CROSS_PROMOTION_ENABLED) {
            promoUrl = Constants.SERVER_URL + "/cross-promotion/" + DeviceInfo.getPackageName()
                    + "?ver=" + "0.5"
                    + "&app-ver=" + DeviceInfo.getAppVersionCode()
                    + "&sdk-ver=" + DeviceInfo.getSdkVersion()
                    + "&lang=" + Locale.getDefault().toString().split("_")[0];

            com.badlogic.gdx.Net.HttpRequest req = new com.badlogic.gdx.net.HttpRequestBuilder()
                    .newRequest()
                    .method("GET")
                    .url(promoUrl)
                    .header("Content-Type", "text/plain").build();
            com.badlogic.gdx.Gdx.app.log("CrossPromotionService", "Requesting cross promotion configurations");
            // The response listener only logs on failure; only a 200 status leads to parseConfig.
            com.badlogic.gdx.Gdx.net.sendHttpRequest(req, new com.badlogic.gdx.Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(com.badlogic.gdx.Net.HttpResponse httpResponse) {
                    // A non-200 status is only logged; the cached ads stay until a config arrives.
                    if (httpResponse.getStatus().getStatusCode() != 200)
                        com.badlogic.gdx.Gdx.app.log("CrossPromotionService", "Http error code:" + httpResponse.getStatus().getStatusCode());
                    else
                        parseConfig(httpResponse.getResultAsString());
                }

                @Override
                public void failed(Throwable t) {
                    com.badlogic.gdx.Gdx.app.log("CrossPromotionService", "Http exception:", t);
                }

                @Override
                public void cancelled() {
                }
            });
        }
    }

    /**
     * One ad: its target URL, weight, tags and loaded images, with rawData giving per image index
     * the text parsed from that image's URL, and failedImages the URLs still missing.
     */
    public static final class Promo {
        String targetUrl;
        /**
         * A weight relative to the other ads, not a normalized chance.
         */
        float probability;
        public String campaignName;
        public com.badlogic.gdx.utils.Array<String> tags;
        com.badlogic.gdx.utils.Array
                <Pixmap> images;
        com.badlogic.gdx.utils.Array<String> failedImages;
        public com.badlogic.gdx.utils.Array<String> rawData;

        /**
         * Set only by restoreCachedAds; promos built by parse leave it null.
         */
        PromoRecord creative;

        /**
         * Retries each failed URL. On success it moves the URL into images, adds its raw data as
         * parse does, writes the file and adds its path to creative, so creative must be set. The
         * listener is told only about successes.
         */
        final void loadImages(final com.tornefen.util.ResultListener<Pixmap> listener) {
            for (final String imgUrl : failedImages) {
                com.games.bubble.beaver.shooter.ImageLoader.load(imgUrl, new com.tornefen.util.ResultListener<Pixmap>() {
                    @Override
                    public void onResult(Pixmap result, boolean success) {
                        if (success) {
                            failedImages.removeValue(imgUrl, false);
                            images.add(result);
                            rawData.add(rawDataOf(imgUrl));

                            creative.failedImages.removeValue(imgUrl, false);

                            // Same naming as parseConfig, so the file is removed with /promo/ on
                            // the next parseConfig.
                            String file = UUID.randomUUID().toString();
                            PixmapIO.writeCIM(
                                    com.badlogic.gdx.Gdx.files.local("/promo/" + file), result);
                            creative.images.add("/promo/" + file);

                            listener.onResult(result, true);
                        }
                    }
                });
            }
        }

        /**
         * Raw data is the text between "DATA" and "END" in the image URL:
         * "xDATA1_7_12_2_64_64END.png" gives "1_7_12_2_64_64". If END is missing or comes first,
         * it is empty.
         */
        static String rawDataOf(final String data) {
            // With neither marker present both indexes are -1, so the result is empty.
            if (data.indexOf("DATA") >= data.indexOf("END"))
                return new String();
            try {
                return data.substring(data.indexOf("DATA") + 4, data.indexOf("END"));
            } catch (Exception ex) {
                // Example: "END.png" has no DATA, so the start index 3 passes the end index 0 and
                // substring throws; debug builds rethrow, others get an empty string.
                Breadcrumbs.recordError(ex);
                if (DeviceInfo.isDebug())
                    throw ex;
                return new String();
            }
        }

        /**
         * Turns the image at index into a clickable creative, using its raw data when present;
         * returns null for an out-of-range index or unparsable raw data.
         */
        private PromoCreative buildCreative(final int index) {
            PromoCreative resultCreative = null;

            // Only an index beyond the size is caught here; an index equal to the size falls
            // through to the else-if further down, so every index at or past the size returns
            // null.
            if (rawData != null && rawData.size < index) {
                if (DeviceInfo.isDebug())
                    throw new RuntimeException("CrossPromotion raw data size smaller than index");

                Breadcrumbs.recordError(new Exception("Crosspromotion: raw data size is: " + rawData.size
                        + " vs index: " + index
                        + " vs image raw size: " + images.size));

                return resultCreative;
            }

            resultCreative = new PromoCreative();

            // A non-empty entry is parsed as kind_id_rate_mode_rest; "1_7_12_2_64_64" gives kind
            // 1, creative 7, 12 frames per second, play mode 2 and 64 by 64 tiles.
            if (rawData != null && (rawData.size > index && rawData.get(index) != null) && !rawData.get(index).isEmpty()) {

                try {
                    String[] creativeRaw = rawData.get(index).split("_");
                    String kind = creativeRaw[0];
                    String creativeId = creativeRaw[1];
                    String frameRate = creativeRaw[2];
                    String mode = creativeRaw[3];

                    // %26 and %3D are the percent-encodings of & and =, so the campaign name and
                    // creative id become a utm_campaign parameter of the encoded target URL.
                    resultCreative.url = targetUrl + "%26utm_campaign%3D" + campaignName + "_creative_" + creativeId;
                    resultCreative.creativeId = creativeId;

                    // A kind other than 1 or 2 keeps the url and id but leaves image null.
                    switch (Integer.parseInt(kind)) {
                        case 1:
                            String tileWidth = creativeRaw[4];
                            String tileHeight = creativeRaw[5];
                            // Kind 1 cuts this one image into tiles that play as the animation.
                            Texture texture = new Texture(images.get(index));
                            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                            Animation anim = createTiledAnimation(tileWidth, tileHeight, frameRate, Integer.parseInt(mode), texture);
                            resultCreative.image = new com.tornefen.util.AnimatedImage(anim);
                            break;
                        case 2:
                            // Example: "2_7_12_0_3_4" gives frames {3, 4}, so images[index] plays
                            // first, then images[3] and images[4].
                            int[] frames = new int[creativeRaw.length - 4];
                            for (int i = 4; i < creativeRaw.length; i++)
                                frames[i - 4] = Integer.parseInt(creativeRaw[i]);
                            Texture frameZero = new Texture(images.get(index));
                            frameZero.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                            resultCreative.url = targetUrl + "%26utm_campaign%3D" + campaignName + "_creative_" + creativeId;
                            if (frames.length > 0) {
                                Texture[] animTextures = new Texture[frames.length];
                                for (int i = 0; i < animTextures.length; i++) {
                                    // Frame numbers index images directly; one out of range throws
                                    // and lands in the catch below.
                                    animTextures[i] = new Texture(images.get(frames[i]));
                                    animTextures[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                                }

                                Animation animation = createFrameAnimation(frameRate, frameZero, Integer.parseInt(mode), animTextures);
                                resultCreative.image = new com.tornefen.util.AnimatedImage(animation);
                            } else {
                                // Kind 2 with no frame list shows the single image, flipped
                                // vertically, as a still.
                                TextureRegion region = new TextureRegion(frameZero);
                                region.flip(false, true);
                                resultCreative.image = new com.badlogic.gdx.scenes.scene2d.ui.Image(region);
                            }
                            break;
                    }
                } catch (Exception ex) {
                    // Any parse or build failure is recorded; debug builds rethrow it.
                    Breadcrumbs.recordError(new Exception("data is set wrong: " + rawData.get(index), ex));

                    if (DeviceInfo.isDebug())
                        throw ex;

                    // Blanking the entry sends later picks of this index to the plain old-format
                    // branch instead of failing again.
                    rawData.set(index, new String());
                    resultCreative = null;
                }
            }

            else if (rawData.size <= index) {
                if (DeviceInfo.isDebug())
                    throw new RuntimeException("CrossPromotion raw data size smaller than index");

                Breadcrumbs.recordError(new Exception("Crosspromotion: raw data size is: " + rawData.size
                        + " vs index: " + index
                        + " vs image raw size: " + images.size));

                return null;
            } else {
                // An empty raw entry means the old format: the bare target URL and a still image.
                resultCreative.url = targetUrl;
                resultCreative.creativeId = "old_format";
                Texture frameZero = new Texture(images.get(index));
                frameZero.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                TextureRegion region = new TextureRegion(frameZero);
                region.flip(false, true);
                resultCreative.image = new com.badlogic.gdx.scenes.scene2d.ui.Image(region);
            }

            return resultCreative;
        }

        public final PromoCreative pickCreative() {
            // Each image is equally likely: with 3 images, random values below 1/3 give 0, up to
            // 2/3 give 1, above give 2. With no images the index is 0 and buildCreative returns
            // null or throws in debug.
            int index = (int) Math.floor(Math.random() * images.size);
            return buildCreative(index);
        }

        /**
         * Builds a Promo from one ad entry and loads all its image URLs, calling the listener once
         * every URL has succeeded or failed, with success only when at least one image loaded.
         */
        public static void parse(final JsonValue ad, final com.tornefen.util.ResultListener<Promo> listener) {
            final Promo promo = new Promo();
            promo.targetUrl = ad.getString("target_url");
            JsonValue adProbability = ad.get("ad_probability");
            // A missing weight stops parsing by throwing, unlike campaign_name, which falls back
            // to "None".
            if (adProbability == null)
                throw new IllegalArgumentException("Named value not found: ad_probability");
            promo.probability = adProbability.asFloat();
            promo.campaignName = ad.getString("campaign_name", "None");
            promo.images = new com.badlogic.gdx.utils.Array<Pixmap>();
            promo.failedImages = new com.badlogic.gdx.utils.Array<String>();
            promo.tags = new com.badlogic.gdx.utils.Array<String>();
            promo.rawData = new com.badlogic.gdx.utils.Array<String>();

            final JsonValue tagValues = ad.get("tags");
            if (tagValues != null) {
                for (int i = 0; i < tagValues.size; i++)
                    promo.tags.add(tagValues.getString(i));
            }

            final JsonValue imageValues = ad.get("images");
            // URL indexes of the images loaded so far, in the order they are stored.
            final com.badlogic.gdx.utils.IntArray loaded = new com.badlogic.gdx.utils.IntArray();
            // An ad with an empty images list starts no load, so its listener is never called.
            for (int k = 0; k < imageValues.size; k++) {
                final int index = k;
                com.games.bubble.beaver.shooter.ImageLoader.load(imageValues.getString(k), new com.tornefen.util.ResultListener<Pixmap>() {
                    @Override
                    public void onResult(Pixmap result, boolean success) {
                        if (success) {
                            // Images and raw data are inserted together in the order of the URLs,
                            // whatever order the loads finish in, so one index refers to the same
                            // image in both lists; with every image loaded, it is the URL index
                            // that frame indexes name.
                            int at = 0;
                            // Example: URLs 0, 1 and 2 finishing as 2, 0, 1 give loaded [2], then
                            // [0, 2], then 1 is inserted after 0 for [0, 1, 2].
                            while (at < loaded.size && loaded.get(at) < index)
                                at++;
                            loaded.insert(at, index);
                            promo.images.insert(at, result);

                            promo.rawData.insert(at, rawDataOf(imageValues.getString(index)));
                        } else
                            promo.failedImages.add(imageValues.getString(index));

                        // Every URL ends in exactly one of the two lists, so the total reaches the
                        // URL count once, when the last load finishes.
                        if (promo.images.size + promo.failedImages.size == imageValues.size)
                            listener.onResult(promo, promo.images.size > 0);
                    }
                });
            }
        }

        /**
         * Built only inside Promo; image is null for an unknown kind.
         */
        public final class PromoCreative {
            public String url;
            public com.badlogic.gdx.scenes.scene2d.ui.Image image;
            public String creativeId;

            private PromoCreative() {}
        }

        /**
         * The saved form of a Promo: images holds local file paths instead of Pixmaps, and public
         * fields with a default constructor let libGDX Json read it back.
         */
        public static class PromoRecord {
            public String targetUrl;
            public String campaignName;
            public float probability;
            public com.badlogic.gdx.utils.Array<String> tags;
            public com.badlogic.gdx.utils.Array<String> images;
            public com.badlogic.gdx.utils.Array<String> failedImages;
            public com.badlogic.gdx.utils.Array<String> rawData;
        }
    }

    /**
     * Splits the texture into tiles and plays them, flipped vertically, as an animation.
     */
    public static Animation createTiledAnimation(final String tileWidth, String tileHeight, final String frameRate, int mode, Texture texture) {
        // Example: a 256 by 128 texture with 64 by 64 tiles gives 2 rows of 4, which play as 8
        // frames row by row; leftover pixels at the right and bottom edges are dropped by split.
        TextureRegion[][] tiles = com.badlogic.gdx.graphics.g2d.TextureRegion.split(texture, Integer.parseInt(tileWidth), Integer.parseInt(tileHeight));
        com.badlogic.gdx.utils.Array<TextureRegion> frames = new com.badlogic.gdx.utils.Array<TextureRegion>();
        for (int i = 0; i < tiles.length; i++) {
            // Every row is taken as long as the first one, since split produces rows of equal
            // length.
            for (int j = 0; j < tiles[0].length; j++)
                frames.add(tiles[i][j]);
        }

        for (TextureRegion frame : frames) {
            frame.flip(false, true);
        }

        // frameRate is in frames per second: "12" gives 1/12 s per frame. mode is an ordinal of
        // PlayMode, and a value out of range throws.
        return new Animation(1f / Float.parseFloat(frameRate), frames, Animation.PlayMode.values()[mode]);
    }

    /**
     * Plays the first frame followed by the given textures, flipped vertically, as an animation.
     */
    public static Animation createFrameAnimation(final String frameRate, Texture firstFrame, int mode, Texture... animationFrames) {

        com.badlogic.gdx.utils.Array<TextureRegion> frames = new com.badlogic.gdx.utils.Array
                <TextureRegion>();
        frames.add(new TextureRegion(firstFrame));
        for (int i = 0; i < animationFrames.length; i++)
            frames.add(new com.badlogic.gdx.graphics.g2d.TextureRegion(animationFrames[i]));

        for (TextureRegion frame : frames) {
            frame.flip(false, true);
        }

        // A frame rate of "0" gives an infinite frame duration, so the animation stays on its
        // first frame.
        return new Animation(1f / Float.parseFloat(frameRate), frames, Animation.PlayMode.values()[mode]);
    }
}
