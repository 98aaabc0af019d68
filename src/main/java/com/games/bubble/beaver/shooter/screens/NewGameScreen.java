/*
 * Classic-mode setup screen where the player picks bubble size, difficulty, crosshair aiming and
 * sound before starting. buildUi lays out rows of buttons centered on ViewScale.scale / 2 and tags
 * each button with its value as userObject, so one shared listener per row can read it. It then
 * restores the stored choices through the select and set methods. Those methods swap each button's
 * drawable between its normal and pressed images and record the choice in fields. The play button
 * writes those fields to Settings and opens a classic game built from ClassicParamTable.
 */
package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.tornefen.services.Ads;
import com.tornefen.services.Analytics;
import com.tornefen.services.Breadcrumbs;
import com.tornefen.services.PurchaseService;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.BackgroundTextures;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.Feedback;
import com.games.bubble.beaver.shooter.GameEvents;
import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.GameState;
import com.games.bubble.beaver.shooter.Settings;
import com.games.bubble.beaver.shooter.SoundPlayer;
import com.games.bubble.beaver.shooter.games.ClassicParamTable;
import com.games.bubble.beaver.shooter.games.ClassicParamTable.DeviceSize;
import com.games.bubble.beaver.shooter.games.ClassicParamTable.Difficulty;
import com.games.bubble.beaver.shooter.games.ClassicParamTable.Size;
import com.games.bubble.beaver.shooter.ui.ButtonFactory;

public final class NewGameScreen extends BaseScreen {
    /**
     * These fields are read by selectSize, selectDifficulty, setCrosshair and setAudioOn, so they
     * must be assigned before those methods run.
     */
    private Image smallButton, mediumButton, largeButton;
    private Image easyButton, normalButton, hardButton, extremeButton;
    /**
     * Stay null when Constants.crosshairEnabled is false; setCrosshair checks the same flag before
     * touching them.
     */
    private Image aimButton, crossButton;
    private Image audioButton;
    private Image bubbleSizeLabel, difficultyLabel, aimingOptionsLabel;
    /**
     * The current choices, written by the select and set methods and read only when play is
     * clicked.
     */
    Size selectedSize;

    Difficulty selectedDifficulty;
    boolean crosshairOn;
    /**
     * Looks up the atlas region for key and builds a new TextureRegionDrawable around it on every call.
     */
    private static Drawable drawableFor(String key) {
        return new TextureRegionDrawable(Assets.textures.atlas.findRegion(key));
    }

    @Override
    public void buildUi(Group root) {
        // The banner is hidden unless the FREE_ADS product flag is stored as true; a missing key
        // counts as false.
        if (!Settings.getInstance().getBoolean(PurchaseService.PurchaseItems.FREE_ADS.productId, false)) {
            Ads.setBannerVisible(false);
        }
        GameState.getInstance().set(GameState.Screen.OTHER, 0, 0);

        // The three section labels are added only when addBackground reports false for NEW_GAME
        // and the in-game background is used in its place.
        if (!BackgroundTextures.addBackground(root, BackgroundTextures.Texture.NEW_GAME)) {
            BackgroundTextures.addBackground(root, BackgroundTextures.Texture.INGAME);
            bubbleSizeLabel = new Image(drawableFor("new-game/bubble-size-lbl"));
            difficultyLabel = new Image(drawableFor("new-game/difficutly-level-lbl"));
            aimingOptionsLabel = new Image(drawableFor("new-game/aiming-options-lbl"));

            // The labels are centered horizontally on ViewScale.scale / 2 at fixed heights of 85,
            // 260 and 420.
            ButtonFactory.placeCentered(bubbleSizeLabel, ViewScale.scale / 2f, 85f);
            ButtonFactory.placeCentered(difficultyLabel, ViewScale.scale / 2f, 260f);
            ButtonFactory.placeCentered(aimingOptionsLabel, ViewScale.scale / 2f, 420f);

            root.addActor(bubbleSizeLabel);
            root.addActor(difficultyLabel);
            root.addActor(aimingOptionsLabel);
        }

        // All three size buttons share this listener. It casts the clicked actor's userObject to
        // Size, so any button it is attached to must carry a Size there.
        ClickListener sizeListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                selectSize((Size) event.getTarget().getUserObject());
                SoundPlayer.playClick();
            }
        };

        smallButton = new Image(drawableFor("new-game/small-btn"));
        smallButton.setUserObject(Size.SMALL);
        smallButton.addListener(sizeListener);
        mediumButton = new Image(drawableFor("new-game/medium-btn"));
        mediumButton.setUserObject(Size.MEDIUM);
        mediumButton.addListener(sizeListener);
        largeButton = new Image(drawableFor("new-game/large-btn"));
        largeButton.setUserObject(Size.LARGE);
        largeButton.addListener(sizeListener);

        float sizeRowY = Constants.sizeRowY;
        // Row width is the three button widths plus two gaps; for example, widths 100, 120 and 100
        // with a gap of 10 give 340.
        float sizeWidth = smallButton.getWidth() + mediumButton.getWidth() + largeButton.getWidth() + Constants.buttonGapX * 2f;
        // With scale 480 and a width of 340, the row starts at x = 70, so medium lands at 180 and
        // large at 310.
        float startX = ViewScale.scale / 2f - sizeWidth / 2f;
        // Each button is centered vertically on sizeRowY by subtracting half its height.
        smallButton.setPosition(startX, sizeRowY - smallButton.getHeight() / 2f);
        startX += smallButton.getWidth() + Constants.buttonGapX;
        // Only the middle button is shifted further, by sizeRowOffsetY.
        mediumButton.setPosition(startX, sizeRowY - mediumButton.getHeight() / 2f - Constants.sizeRowOffsetY);
        startX += mediumButton.getWidth() + Constants.buttonGapX;
        largeButton.setPosition(startX, sizeRowY - largeButton.getHeight() / 2f);
        root.addActor(smallButton);
        root.addActor(mediumButton);
        root.addActor(largeButton);

        // Uses the same userObject scheme as the size row, with Difficulty values on four buttons.
        ClickListener difficultyListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                selectDifficulty((Difficulty) event.getTarget().getUserObject());
                SoundPlayer.playClick();
            }
        };
        float difficultyRowY = Constants.difficultyRowY;
        easyButton = new Image(drawableFor("new-game/easy-btn"));
        easyButton.setUserObject(Difficulty.EASY);
        easyButton.addListener(difficultyListener);
        normalButton = new Image(drawableFor("new-game/normal-btn"));
        normalButton.setUserObject(Difficulty.NORMAL);
        normalButton.addListener(difficultyListener);
        hardButton = new Image(drawableFor("new-game/hard-btn"));
        hardButton.setUserObject(Difficulty.HARD);
        hardButton.addListener(difficultyListener);
        extremeButton = new Image(drawableFor("new-game/extreme-btn"));
        extremeButton.setUserObject(Difficulty.EXTREME);
        extremeButton.addListener(difficultyListener);
        // Four widths and three gaps, laid out left to right in the same way as the size row.
        float difficultyWidth = easyButton.getWidth() + normalButton.getWidth() + hardButton.getWidth() + extremeButton.getWidth() + Constants.difficultyGapX * 3f;
        float difficultyStartX = ViewScale.scale / 2f - difficultyWidth / 2f;
        easyButton.setPosition(difficultyStartX, difficultyRowY - easyButton.getHeight() / 2f);
        difficultyStartX += easyButton.getWidth() + Constants.difficultyGapX;
        // The two inner buttons, normal and hard, both take the extra difficultyOffsetY shift; the
        // outer two do not.
        normalButton.setPosition(difficultyStartX, difficultyRowY - normalButton.getHeight() / 2f - Constants.difficultyOffsetY);
        difficultyStartX += normalButton.getWidth() + Constants.difficultyGapX;
        hardButton.setPosition(difficultyStartX, difficultyRowY - hardButton.getHeight() / 2f - Constants.difficultyOffsetY);
        difficultyStartX += hardButton.getWidth() + Constants.difficultyGapX;
        extremeButton.setPosition(difficultyStartX, difficultyRowY - extremeButton.getHeight() / 2f);
        root.addActor(easyButton);
        root.addActor(normalButton);
        root.addActor(hardButton);
        root.addActor(extremeButton);

        // The whole aiming row, including its listener, exists only when crosshairs are enabled.
        if (Constants.crosshairEnabled) {
            ClickListener crosshairListener = new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The Boolean userObject is unboxed into setCrosshair's boolean parameter.
                    setCrosshair((Boolean) event.getTarget().getUserObject());
                    SoundPlayer.playClick();
                }
            };
            float aimingRowY = Constants.aimRowY;
            crossButton = new Image(drawableFor("new-game/cross-btn"));
            // The userObject value is the crosshair state: true on the cross button and false on the aim
            // button. The shared listener casts it to Boolean.
            crossButton.setUserObject(true);
            crossButton.addListener(crosshairListener);
            aimButton = new Image(drawableFor("new-game/aim-btn"));
            aimButton.setUserObject(false);
            aimButton.addListener(crosshairListener);
            // Aim sits on the left and cross on the right, separated by one aimGapX.
            float aimingWidth = aimButton.getWidth() + crossButton.getWidth() + Constants.aimGapX;
            float aimX = ViewScale.scale / 2f - aimingWidth / 2f;
            aimButton.setPosition(aimX, aimingRowY - aimButton.getHeight() / 2f);
            aimX += aimButton.getWidth() + Constants.aimGapX;
            crossButton.setPosition(aimX, aimingRowY - crossButton.getHeight() / 2f);

            root.addActor(aimButton);
            root.addActor(crossButton);
        }

        // Each click both opens sharing and logs a Share event.
        Image shareButton = ButtonFactory.createButton("social/share-btn", Constants.shareX, Constants.shareY);
        shareButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Feedback.share();
                Analytics.logEvent("Share", "Classic menu", "0", 0L);
            }
        });

        // Play and back are placed at fixed Constants coordinates rather than computed like the
        // rows.
        Image playButton = ButtonFactory.createButton("new-game/play-btn", Constants.playX, Constants.playY);
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Size and difficulty are stored as enum ordinals, so the stored numbers depend on
                // the order of the Size and Difficulty constants.
                Settings.getInstance().putInt("BUBBLE_SIZE", selectedSize.ordinal());
                Settings.flush();
                GameEvents.logBubbleSize();
                // Each value is flushed right after it is put, and its analytics event is logged
                // once it is stored.
                Settings.getInstance().putInt("DIFFICULTY", selectedDifficulty.ordinal());
                Settings.flush();
                GameEvents.logDifficulty();
                Settings.getInstance().putBoolean("CLASSIC_CROSSHAIR_ON", crosshairOn);
                Settings.getInstance().flush();
                GameEvents.incrementProperty(Analytics.UserProperty.START_CLASSIC);
                // Difficulty and size choose the parameters, with device size fixed at NORMAL; the
                // back button and onBack pass null and false instead.
                GameHub.instance.setScreen(GameModeFactory.createClassic(ClassicParamTable.getParams(selectedDifficulty, selectedSize, DeviceSize.NORMAL), true));
                Breadcrumbs.leave("Classic New Game Btn");
            }
        });

        Image backButton = ButtonFactory.createButton("new-game/back-btn", Constants.backX, Constants.backY);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Returns to the classic screen with no parameters and false, unlike play, which
                // passes a parameter set and true.
                GameHub.instance.setScreen(GameModeFactory.createClassic(null, false));
                Breadcrumbs.leave("Classic Params Screen Back");
            }
        });


        root.addActor(playButton);
        root.addActor(backButton);
        root.addActor(shareButton);

        // Starts with the off image; setAudioOn at the end of buildUi replaces it with the stored
        // state.
        audioButton = new Image(drawableFor("main/audio-off-btn"));
        audioButton.setPosition(Constants.audioX, Constants.audioY);
        audioButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Toggles from the stored setting; the click plays only when the new state is on,
                // so switching sound off is silent.
                setAudioOn(!Settings.isSoundEnabled());
                if (Settings.isSoundEnabled()) SoundPlayer.playClick();
                GameEvents.logSoundState();
            }
        });

        root.addActor(audioButton);

        // Restores the stored choices; these calls must stay after every button is created,
        // because they set drawables on the fields.
        selectSize(Settings.getBubbleSize());
        selectDifficulty(Settings.getDifficulty());
        setAudioOn(Settings.isSoundEnabled());
        setCrosshair(Settings.getCrosshairOn());
    }

    /**
     * Picks the on or off image and writes the same state to Settings, so the button and the
     * stored setting stay in step.
     */
    public void setAudioOn(Boolean isOn) {
        if (isOn) {
            audioButton.setDrawable(drawableFor("main/audio-on-btn"));
            Settings.setSoundEnabled(true);
        } else {
            audioButton.setDrawable(drawableFor("main/audio-off-btn"));
            Settings.setSoundEnabled(false);
        }
    }


    @SuppressWarnings("EnumSwitchStatementWhichMissesCases")
    public void selectSize(Size size) {
        switch (size) {
            case SMALL:
                smallButton.setDrawable(drawableFor("new-game/small-btn-pressed"));
                mediumButton.setDrawable(drawableFor("new-game/medium-btn"));
                largeButton.setDrawable(drawableFor("new-game/large-btn"));
                break;
            case MEDIUM:
                smallButton.setDrawable(drawableFor("new-game/small-btn"));
                mediumButton.setDrawable(drawableFor("new-game/medium-btn-pressed"));
                largeButton.setDrawable(drawableFor("new-game/large-btn"));
                break;
            case LARGE:
                smallButton.setDrawable(drawableFor("new-game/small-btn"));
                mediumButton.setDrawable(drawableFor("new-game/medium-btn"));
                largeButton.setDrawable(drawableFor("new-game/large-btn-pressed"));
                break;
        }

        selectedSize = size;
    }


    @SuppressWarnings("EnumSwitchStatementWhichMissesCases")
    public void selectDifficulty(Difficulty difficulty) {
        switch (difficulty) {
            case EASY:
                easyButton.setDrawable(drawableFor("new-game/easy-btn-pressed"));
                normalButton.setDrawable(drawableFor("new-game/normal-btn"));
                hardButton.setDrawable(drawableFor("new-game/hard-btn"));
                extremeButton.setDrawable(drawableFor("new-game/extreme-btn"));
                break;
            case NORMAL:
                easyButton.setDrawable(drawableFor("new-game/easy-btn"));
                normalButton.setDrawable(drawableFor("new-game/normal-btn-pressed"));
                hardButton.setDrawable(drawableFor("new-game/hard-btn"));
                extremeButton.setDrawable(drawableFor("new-game/extreme-btn"));
                break;
            case HARD:
                easyButton.setDrawable(drawableFor("new-game/easy-btn"));
                normalButton.setDrawable(drawableFor("new-game/normal-btn"));
                hardButton.setDrawable(drawableFor("new-game/hard-btn-pressed"));
                extremeButton.setDrawable(drawableFor("new-game/extreme-btn"));
                break;
            case EXTREME:
                easyButton.setDrawable(drawableFor("new-game/easy-btn"));
                normalButton.setDrawable(drawableFor("new-game/normal-btn"));
                hardButton.setDrawable(drawableFor("new-game/hard-btn"));
                extremeButton.setDrawable(drawableFor("new-game/extreme-btn-pressed"));
                break;
        }

        selectedDifficulty = difficulty;
    }

    /**
     * Appends -pressed to the cross image when the crosshair is on and to the aim image when it is
     * off; on gives cross-btn-pressed and aim-btn. The state is recorded even when the buttons do
     * not exist.
     */
    public void setCrosshair(boolean crosshair) {
        if (Constants.crosshairEnabled) {
            crossButton.setDrawable(drawableFor("new-game/cross-btn" + (crosshair ? "-pressed" : "")));
            aimButton.setDrawable(drawableFor("new-game/aim-btn" + (crosshair ? "" : "-pressed")));
        }

        crosshairOn = crosshair;
    }

    @Override
    public void render(float delta) {
        // Adds nothing to BaseScreen's render.
        super.render(delta);
    }

    @Override
    protected void onBack() {
        GameHub.instance.setScreen(GameModeFactory.createClassic(null, false));
    }
}
