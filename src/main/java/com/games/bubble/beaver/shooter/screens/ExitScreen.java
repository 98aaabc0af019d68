/*
 * Exit confirmation screen. When Constants turns exit confirmation off, it asks the app to exit at
 * once. Otherwise it shows the exit background (or the in-game background plus a label), yes and
 * no buttons, and optionally a share button and one weighted cross-promotion image. Yes exits, no
 * returns to the main menu, and a promo click opens the creative's URL and records the click.
 */
package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.tornefen.services.Analytics;
import com.tornefen.services.CrossPromotionService;
import com.tornefen.services.CrossPromotionService.Promo;
import com.tornefen.services.CrossPromotionService.Promo.PromoCreative;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.BackgroundTextures;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.Feedback;
import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.GameState;
import com.games.bubble.beaver.shooter.PromoTracker;
import com.games.bubble.beaver.shooter.PromoTracker.PromoPayload;
import com.games.bubble.beaver.shooter.ui.ButtonFactory;

public final class ExitScreen extends BaseScreen {

    /**
     * Left empty, so this screen gives the back action no behavior of its own.
     */
    @Override
    protected void onBack() {

    }

    @Override
    protected void buildUi(Group root) {
        if (!Constants.showExit) {
            // Gdx.app.exit only schedules the exit, so this method still goes on to return
            // normally.
            Gdx.app.exit();
            BackgroundTextures.addBackground(root, BackgroundTextures.Texture.MAIN_MENU);
            return;
        }
        GameState.getInstance().set(GameState.Screen.OTHER, 0, 0);

        // A false result means no EXIT texture was added, so the in-game background and a separate
        // label are used in its place.
        if (!BackgroundTextures.addBackground(root, BackgroundTextures.Texture.EXIT)) {
            BackgroundTextures.addBackground(root, BackgroundTextures.Texture.INGAME);
            Image exitLabel = new Image(new TextureRegionDrawable(Assets.textures.atlas.findRegion("exit/exit-lbl")));
            // Centers the label on x = 240; a label 200 wide lands at x = 140.
            exitLabel.setPosition(240f - exitLabel.getWidth() / 2f, 200);
            root.addActor(exitLabel);
        }

        Image yesButton = ButtonFactory.createButton("exit/yes-btn", Constants.yesX, Constants.yesY);
        yesButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.app.exit();
            }
        });
        Image noButton = ButtonFactory.createButton("exit/no-btn", Constants.noX, Constants.noY);
        noButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameHub.instance.setScreen(new MainMenuScreen());
            }
        });


        if (Constants.shareEnabled) {
            Image shareButton = ButtonFactory.createButton("social/share-btn", Constants.exitShareX, Constants.exitShareY);
            shareButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Feedback.share();
                }
            });
            root.addActor(shareButton);
        }

        if (Constants.promoEnabled) {
            Group promoGroup = new Group();

            // Either pick may be null; in that case the promo group is still added, but empty.
            final Promo promo = CrossPromotionService.pickWeightedAd();
            if (promo != null) {
                final PromoCreative creative = promo.pickCreative();
                if (creative != null) {
                    final Image promoButton = creative.image;
                    final PromoPayload payload = new PromoPayload(promo.campaignName, creative.creativeId);
                    // A view is recorded each time the screen is built with a creative shown.
                    PromoTracker.track("see_promo", payload);
                    float scale = Constants.promoScale;
                    // Scales both sides by promoScale; with 0.5, a 300×100 image becomes 150×50
                    // before it is centered on ViewScale.scale / 2.
                    promoButton.setSize(promoButton.getWidth() * scale, promoButton.getHeight() * scale);
                    promoButton.setPosition(ViewScale.scale / 2f - promoButton.getWidth() / 2f, Constants.promoY);
                    promoButton.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            Gdx.net.openURI(creative.url);
                            PromoTracker.track("click_promo", payload);
                            Analytics.logEvent("CrossPromotionEnter", promo.campaignName);

                        }
                    });
                    ButtonFactory.setupButtonWithSound(promoButton);
                    promoGroup.addActor(promoButton);
                }
            }
            root.addActor(promoGroup);
        }
        // Yes and no are added last, so they draw above the share and promo actors and receive
        // touches first where they overlap.
        root.addActor(yesButton);
        root.addActor(noButton);
    }
}
