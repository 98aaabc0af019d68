package com.games.bubble.beaver.shooter.ui;

import com.badlogic.gdx.i;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.ae;
import com.tornefen.services.Analytics;
import com.tornefen.services.CrossPromotionService;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.popup.Popup;
import com.games.bubble.beaver.shooter.popup.PopupManager;
import com.games.bubble.beaver.shooter.screens.GameApplicationAdapter;
import com.games.bubble.beaver.shooter.screens.ViewScale;

public final class CrossPromotion {

	/**
	 * Returns false after hiding the popup when no promo exists for the tag. Otherwise it builds
	 * the overlay, hands it to the popup, and returns true.
	 */
	public static boolean showCrossPromotion(final String tag, final Popup popup, final boolean animate) {
		final CrossPromotionService.Promo promo = CrossPromotionService.pickAdForTag(tag);
		if (promo == null) {
			PopupManager.hidePopup(popup);
			return false;
		} else {
			final CrossPromotionService.Promo.PromoCreative creative = promo.pickCreative();

			// Logged before any UI is built, so a show is counted even if building fails.
			Analytics.logEvent("CrossPromotionShow", promo.campaignName);

			com.badlogic.gdx.scenes.scene2d.ui.c background = new com.badlogic.gdx.scenes.scene2d.ui.c(Assets.overlay);
			// Starts one screen left and below, and is three screens wide and tall, so it covers a
			// full screen margin on every side.
			background.a(-Constants.screenWidth, -Constants.screenHeight);
			background.b(Constants.screenWidth * 3f, Constants.screenHeight * 3f);
			background.f_3 = Touchable.enabled;

			final com.badlogic.gdx.scenes.scene2d.ui.c image = creative.image;
			// Compares f() with the view span minus both margins. At or above that span, the
			// factor brings it down to fit. For example, 800 against 640 gives 0.8.
			float imageScale = image.f() >= ViewScale.scale - Constants.popupMargin * 2 ?
					((ViewScale.scale - Constants.popupMargin * 2) / image.f()) : 1f;
			image.d(imageScale);
			image.a(ViewScale.scale / 2f - image.f() / 2,
					ViewScale.baseScale / 2f - image.g() / 2);

			final com.badlogic.gdx.scenes.scene2d.e root = new com.badlogic.gdx.scenes.scene2d.e();
			com.badlogic.gdx.scenes.scene2d.e content = new com.badlogic.gdx.scenes.scene2d.e();

			root.f_3 = Touchable.enabled;
			final com.badlogic.gdx.scenes.scene2d.ui.c closeButton = ButtonFactory.createButton("x-btn", image.i_3, image.j);
			// The close button sits a third of its own size up and left of the image's corner.
			closeButton.a(image.i_3 - closeButton.f() / 3f, image.j - closeButton.g() / 3f);

			// Content passes touches to the image and close button only. Everything else lands on
			// the enabled root.
			content.f_3 = Touchable.childrenOnly;
			content.b(image);
			content.b(closeButton);
			content.b(ViewScale.scale, ViewScale.baseScale);
			content.c(ViewScale.scale / 2f, ViewScale.baseScale / 2f);

			// When animate is set, content starts from 0,0 and the action runs toward 1,1 over
			// 0.3.
			if (animate) {
				content.a(com.badlogic.gdx.scenes.scene2d.a.a.b(1f, 1f, 0.3f, null));
				content.d(0f, 0f);
			}

			root.b(background);
			root.b(content);
			root.a(0, 0, ViewScale.scale, ViewScale.baseScale);

			// The delay equals the 0.3 used by the opening action, so root and image taps are only
			// wired once that time has passed.
			new ae().a(new ae.a() {
				@Override public void run() {
					root.a(new com.badlogic.gdx.scenes.scene2d.utils.b() {
						@Override public void a(InputEvent event) {
							popup.getMode().a("touch_handled");
							root.b();
							PopupManager.hidePopup(popup);
						}
					});

					image.a(new com.badlogic.gdx.scenes.scene2d.utils.b() {
						@Override
						public void a(InputEvent event) {
							popup.getMode().a("touch_handled");
							com.badlogic.gdx.e.f.a(creative.url);
							PopupManager.hidePopup(popup);
							Analytics.logEvent("CrossPromotionEnter", promo.campaignName);
						}
					});
				}
			}, 0.3f);

			// On pause, tears the promotion down and takes itself out of
			// GameHub.lifecycleListeners.
			final i listener = new GameApplicationAdapter() {
				@Override public void pause() {
					PopupManager.hidePopup(popup);
					root.b();
					GameHub.lifecycleListeners.a(this);
				}
			};

			// The close path also takes the pause listener out of GameHub.lifecycleListeners.
			closeButton.a(new com.badlogic.gdx.scenes.scene2d.utils.b() {
				@Override public void a(InputEvent event) {
					root.b();
					popup.getMode().a("touch_handled");
					PopupManager.hidePopup(popup);
					GameHub.lifecycleListeners.a(listener);
				}
			});
			GameHub.lifecycleListeners.b(listener);

			popup.b(root);
			return true;
		}
	}
}
