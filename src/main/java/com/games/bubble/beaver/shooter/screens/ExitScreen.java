package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.e;
import com.badlogic.gdx.scenes.scene2d.ui.c;
import com.badlogic.gdx.scenes.scene2d.utils.b;
import com.badlogic.gdx.scenes.scene2d.utils.h;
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

/**
 * Exit confirmation screen. onBack is empty, so back does nothing here.
 */
public final class ExitScreen extends BaseScreen {

    @Override
    protected void onBack() {

    }

    @Override
    protected void buildUi(e root) {
        // With showExit off, this makes the same call as the yes button and sets only a
        // background, with no buttons.
        if (!Constants.showExit) {
            com.badlogic.gdx.e.a.d();
            BackgroundTextures.applyBackground(root, BackgroundTextures.Texture.MAIN_MENU);
            return;
        }
        GameState.getInstance().set(GameState.Screen.OTHER, 0, 0);

        // The exit label is added only when no EXIT background was applied.
        if (!BackgroundTextures.applyBackground(root, BackgroundTextures.Texture.EXIT)) {
            BackgroundTextures.applyBackground(root, BackgroundTextures.Texture.INGAME);
            c exitLabel = new c(new h(Assets.textures.atlas.find("exit/exit-lbl")));
            exitLabel.a(240f - exitLabel.f() / 2f, 200);
            root.b(exitLabel);
        }

        c yesButton = ButtonFactory.createButton("exit/yes-btn", Constants.yesX, Constants.yesY);
        yesButton.a(new b() {
            @Override
            public void a(InputEvent event) {
                com.badlogic.gdx.e.a.d();
            }
        });
        c noButton = ButtonFactory.createButton("exit/no-btn", Constants.noX, Constants.noY);
        noButton.a(new b() {
            @Override
            public void a(InputEvent event) {
                GameHub.hub.setScreen(new MainMenuScreen());
            }
        });


        if (Constants.shareEnabled) {
            c shareButton = ButtonFactory.createButton("social/share-btn", Constants.exitShareX, Constants.exitShareY);
            shareButton.a(new b() {
                @Override
                public void a(InputEvent event) {
                    Feedback.click();
                }
            });
            root.b(shareButton);
        }

        if (Constants.promoEnabled) {
            e promoGroup = new e();

            // pickWeightedAd and pickCreative may return null. The group is added to root even
            // when it stays empty.
            final Promo promo = CrossPromotionService.pickWeightedAd();
            if (promo != null) {
                final PromoCreative creative = promo.pickCreative();
                if (creative != null) {
                    final c promoButton = creative.image;
                    final PromoPayload payload = new PromoPayload(promo.campaignName, creative.creativeId);
                    // see_promo is logged each time the screen is built with a creative, not only
                    // when it is clicked.
                    PromoTracker.track("see_promo", payload);
                    float scale = Constants.promoScale;
                    // The size must be set before centring, because the x position reads the
                    // scaled width.
                    promoButton.b(promoButton.f() * scale, promoButton.g() * scale);
                    promoButton.a(ViewScale.scale / 2f - promoButton.f() / 2f, Constants.promoY);
                    promoButton.a(new b() {
                        @Override
                        public void a(InputEvent event) {
                            com.badlogic.gdx.e.f.a(creative.url);
                            PromoTracker.track("click_promo", payload);
                            Analytics.logShortEvent("CrossPromotionEnter", promo.campaignName);

                        }
                    });
                    ButtonFactory.addCloseOnTouch(promoButton);
                    promoGroup.b(promoButton);
                }
            }
            root.b(promoGroup);
        }
        // Yes and no are added last so they sit above the share and promo actors.
        root.b(yesButton);
        root.b(noButton);
    }
}
