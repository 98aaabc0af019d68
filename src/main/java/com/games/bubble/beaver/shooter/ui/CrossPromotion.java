/*
 * Shows a cross-promotion creative inside a popup, or hides the popup and returns false when no
 * promo fits the tag. It layers a touch-blocking overlay, the creative scaled to fit, and a close
 * button, with an optional 0.3 s zoom-in. The taps that dismiss the promotion or open its link are
 * wired only after that delay, while the close button works at once. Every exit path, and an app
 * pause, hides the popup and removes the pause listener from Gdx.app.
 */
package com.games.bubble.beaver.shooter.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import com.tornefen.services.Analytics;
import com.tornefen.services.CrossPromotionService;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.popup.Popup;
import com.games.bubble.beaver.shooter.popup.PopupManager;
import com.games.bubble.beaver.shooter.screens.GameApplicationAdapter;
import com.games.bubble.beaver.shooter.screens.ViewScale;

public final class CrossPromotion {

	public static boolean showCrossPromotion(final String tag, final Popup popup, final boolean animate) {
		final CrossPromotionService.Promo promo = CrossPromotionService.pickAdForTag(tag);
		if (promo == null) {
			PopupManager.hidePopup(popup);
			return false;
		} else {
			final CrossPromotionService.Promo.PromoCreative creative = promo.pickCreative();

			Analytics.logEvent("CrossPromotionShow", promo.campaignName);

			Image background = new Image(Assets.overlay);
			// Starts one screen to the left and below and spans three screens each way, so it
			// covers the view whatever its offset.
			background.setPosition(-Constants.screenWidth, -Constants.screenHeight);
			background.setSize(Constants.screenWidth * 3f, Constants.screenHeight * 3f);
			// Touchable so taps hit the overlay instead of the actors behind the popup.
			background.setTouchable(Touchable.enabled);

			final Image image = creative.image;
			// Compares the width with the view span minus both margins. At or above that span, the
			// factor brings it down to fit. For example, 800 against 640 gives 0.8.
			float imageScale = image.getWidth() >= ViewScale.scale - Constants.popupMargin * 2 ?
					((ViewScale.scale - Constants.popupMargin * 2) / image.getWidth()) : 1f;
			image.setScale(imageScale);
			// Centres the image using its unscaled size within the ViewScale area.
			image.setPosition(ViewScale.scale / 2f - image.getWidth() / 2,
					ViewScale.baseScale / 2f - image.getHeight() / 2);

			final Group root = new Group();
			Group content = new Group();

			root.setTouchable(Touchable.enabled);
			final Image closeButton = ButtonFactory.createButton("x-btn", image.getX(), image.getY());
			// Pushes the close button out past the image's bottom-left corner by a third of its
			// own size.
			closeButton.setPosition(image.getX() - closeButton.getWidth() / 3f, image.getY() - closeButton.getHeight() / 3f);

			// Inside content, only the image and the close button take hits; other taps reach the
			// background and bubble up to root.
			content.setTouchable(Touchable.childrenOnly);
			content.addActor(image);
			content.addActor(closeButton);
			content.setSize(ViewScale.scale, ViewScale.baseScale);
			content.setOrigin(ViewScale.scale / 2f, ViewScale.baseScale / 2f);

			if (animate) {
				// scaleTo reads its start scale on its first act, so the 0 set next is where the
				// zoom starts, about the centre origin.
				content.addAction(Actions.scaleTo(1f, 1f, 0.3f, null));
				content.setScale(0f, 0f);
			}

			root.addActor(background);
			root.addActor(content);
			root.setBounds(0, 0, ViewScale.scale, ViewScale.baseScale);

			// On pause, tears the promotion down and takes itself out of
			// Gdx.app's lifecycle listeners.
			final LifecycleListener listener = new GameApplicationAdapter() {
				@Override public void pause() {
					PopupManager.hidePopup(popup);
					root.remove();
					Gdx.app.removeLifecycleListener(this);
				}
			};

			// The delay matches the zoom length, so taps made during the zoom neither dismiss the
			// promotion nor open the link.
			Timer.schedule(new Timer.Task() {
				@Override public void run() {
					root.addListener(new ClickListener() {
						@Override public void clicked(InputEvent event, float x, float y) {
							popup.getMode().onText("touch_handled");
							root.remove();
							PopupManager.hidePopup(popup);
							Gdx.app.removeLifecycleListener(listener);
						}
					});

					image.addListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							popup.getMode().onText("touch_handled");
							Gdx.net.openURI(creative.url);
							PopupManager.hidePopup(popup);
							Gdx.app.removeLifecycleListener(listener);
							Analytics.logEvent("CrossPromotionEnter", promo.campaignName);
						}
					});
				}
			}, 0.3f);

			// The close path, like the taps above, also takes the pause listener out of Gdx.app's.
			closeButton.addListener(new ClickListener() {
				@Override public void clicked(InputEvent event, float x, float y) {
					root.remove();
					popup.getMode().onText("touch_handled");
					PopupManager.hidePopup(popup);
					Gdx.app.removeLifecycleListener(listener);
				}
			});
			// Registered after all the listeners exist, so from now on a pause dismisses the
			// promotion.
			Gdx.app.addLifecycleListener(listener);

			popup.addActor(root);
			return true;
		}
	}
}
