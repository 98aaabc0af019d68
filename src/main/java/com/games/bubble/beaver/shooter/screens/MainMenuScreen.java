/*
 * Builds the main menu and does the start-up bookkeeping that runs on each visit. A persisted menu
 * counter decides whether the first-run resets happen. Each mode button that a Constants flag
 * enables opens its own entry screen on a tap. The sound toggle, purchase, rate, share and
 * settings controls are added next. The counter is incremented last, so every read of it earlier
 * in buildUi sees the value from before this visit. onBack either closes the settings panel or
 * moves on to the exit screen.
 */
package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.tornefen.services.Ads;
import com.tornefen.services.Analytics;
import com.tornefen.services.DeviceInfo;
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
import com.games.bubble.beaver.shooter.Telemetry;
import com.games.bubble.beaver.shooter.effects.WobbleActor;
import com.games.bubble.beaver.shooter.games.BubbleRound;
import com.games.bubble.beaver.shooter.games.ClassicParamTable;
import com.games.bubble.beaver.shooter.popup.SettingsScreen;
import com.games.bubble.beaver.shooter.ui.ButtonFactory;
import com.games.bubble.beaver.shooter.ui.TextLifecycleListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class MainMenuScreen extends BaseScreen implements TextLifecycleListener {
    static boolean firstRun = true;
    Boolean soundOn;
    private Image soundButton;
    /**
     * Static, so it lasts for the whole process. The end of buildUi clears it, which means the
     * menu-shown event is logged only on the first build after launch and not each time the player
     * returns to the menu.
     */
    static boolean firstShow = true;
    /**
     * Stays null when the settings button is disabled, which is why onBack checks it for null.
     */
    private SettingsScreen settingsMenu;

    @Override
    public final void buildUi(final Group root) {
        if (!Settings.getInstance().getBoolean(PurchaseService.PurchaseItems.FREE_ADS.productId, false)) {
            Ads.setBannerVisible(false);
        }
        // buildUi can run again on the same root, so the root is emptied first to stop a second
        // set of buttons stacking on the first.
        root.clearChildren();
        Telemetry.init();

        BackgroundTextures.addBackground(root, BackgroundTextures.Texture.MAIN_MENU);
        // Reads the counter before the increment at the end of this method, so the first visit
        // records 0.
        GameState.getInstance().set(GameState.Screen.MAIN_MENU, 0, (int) Settings.getMainMenuCounter());

        soundOn = false;
        // Reset on every menu visit so the next round begins in its first-turn state.
        BubbleRound.isFirstTurn = true;

        if (Settings.getMainMenuCounter() == 0) {
            firstRun = true;
        }

        // The counter is 0 only until one buildUi has finished, because the closing block writes
        // counter + 1. This branch therefore runs once per saved install unless the stored value
        // is cleared.
        final Boolean firstTime = Settings.getMainMenuCounter() == 0;

        if (firstTime) {

            GameEvents.resetArcadeLevel();
            GameEvents.resetPuzzleLevel();
            GameEvents.resetBlasterLevel();
            GameEvents.resetPopperLevel();

            Analytics.setUserProperty(Analytics.UserProperty.ARCADE_LEVEL, "0");
            Analytics.setUserProperty(Analytics.UserProperty.PUZZLE_LEVEL, "0");
            Analytics.setUserProperty(Analytics.UserProperty.BLASTER_LEVEL, "0");
            Analytics.setUserProperty(Analytics.UserProperty.POPPER_LEVEL, "0");

            // Stores today's date under "DATE" in year/month/day form and flushes it so the value
            // survives an immediate exit.
            final String dateStr = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
            Settings.getInstance().putString("DATE", dateStr);
            Settings.flush();

        }

        if (firstShow) {
            GameEvents.logMainMenuShown();
        }

        Analytics.getInstance().flush();

        if (Constants.SHOW_PUZZLE_BUTTON) {
            final Image puzzleButton = ButtonFactory.createButton("main/play-btn", Constants.PUZZLE_BUTTON_X, Constants.PUZZLE_BUTTON_Y);
            puzzleButton.addListener(new ClickListener() {
                @Override
                public final void clicked(final InputEvent inputEvent, final float x, final float y) {
                    // Records the tap in every analytics sink before the screen changes.
                    MainMenuScreen.logMenuButton(Analytics.UserProperty.START_PUZZLE);
                    GameHub.instance.setScreen(new PuzzleStarter());
                }
            });
            root.addActor(puzzleButton);
            if (Constants.ANIMATE_BUTTONS) {
                puzzleButton.addAction(new WobbleActor());
            }
        }

        if (Constants.SHOW_CLASSIC_BUTTON) {
            final Image classicButton = ButtonFactory.createButton("main/classic-btn", Constants.CLASSIC_BUTTON_X, Constants.CLASSIC_BUTTON_Y);
            classicButton.addListener(new ClickListener() {
                @Override
                public final void clicked(final InputEvent inputEvent, final float x, final float y) {
                    MainMenuScreen.logMenuButton(Analytics.UserProperty.START_CLASSIC);
                    // The classic round is built from the player's stored difficulty and bubble
                    // size, paired with the NORMAL device size. The false flag is passed through
                    // to the factory as it stands.
                    GameHub.instance.setScreen(GameModeFactory.createClassic(ClassicParamTable.getParams(Settings.getDifficulty(), Settings.getBubbleSize(), ClassicParamTable.DeviceSize.NORMAL), false));
                }
            });
            root.addActor(classicButton);
            if (Constants.ANIMATE_BUTTONS) {
                classicButton.addAction(new WobbleActor());
            }
        }

        if (Constants.SHOW_ARCADE_BUTTON) {
            final Image arcadeButton = ButtonFactory.createButton("main/arcade-btn", Constants.ARCADE_BUTTON_X, Constants.ARCADE_BUTTON_Y);
            arcadeButton.addListener(new ClickListener() {
                @Override
                public final void clicked(final InputEvent inputEvent, final float x, final float y) {
                    MainMenuScreen.logMenuButton(Analytics.UserProperty.START_ARCADE);
                    GameHub.instance.setScreen(new ArcadeEntry());
                }
            });
            root.addActor(arcadeButton);
            if (Constants.ANIMATE_BUTTONS) {
                arcadeButton.addAction(new WobbleActor());
            }
        }

        if (Constants.SHOW_FLOATING_BUTTON) {
            final Image floatingButton = ButtonFactory.createButton("main/floating-btn", Constants.FLOATING_BUTTON_X, Constants.FLOATING_BUTTON_Y);
            floatingButton.addListener(new ClickListener() {
                @Override
                public final void clicked(final InputEvent inputEvent, final float x, final float y) {
                    // Unlike the other mode buttons, this one changes screen without calling
                    // logMenuButton.
                    GameHub.instance.setScreen(new FloatingCamStarter());
                }
            });
            root.addActor(floatingButton);
            if (Constants.ANIMATE_BUTTONS) {
                floatingButton.addAction(new WobbleActor());
            }
        }

        if (Constants.SHOW_BLASTER_BUTTON) {
            final Image blasterButton = ButtonFactory.createButton("main/blaster-btn", Constants.BLASTER_BUTTON_X, Constants.BLASTER_BUTTON_Y);
            blasterButton.addListener(new ClickListener() {
                @Override
                public final void clicked(final InputEvent inputEvent, final float x, final float y) {
                    MainMenuScreen.logMenuButton(Analytics.UserProperty.START_BLASTER);
                    GameHub.instance.setScreen(new DeluxeScreen());
                }
            });
            root.addActor(blasterButton);
            if (Constants.ANIMATE_BUTTONS) {
                blasterButton.addAction(new WobbleActor());
            }
        }

        if (Constants.SHOW_POPPER_BUTTON) {
            final Image popperButton = ButtonFactory.createButton("main/popper-btn", Constants.POPPER_BUTTON_X, Constants.POPPER_BUTTON_Y);
            popperButton.addListener(new ClickListener() {
                @Override
                public final void clicked(final InputEvent inputEvent, final float x, final float y) {
                    MainMenuScreen.logMenuButton(Analytics.UserProperty.START_POPPER);
                    GameHub.instance.setScreen(new PopperStarter());
                }
            });
            root.addActor(popperButton);
            if (Constants.ANIMATE_BUTTONS) {
                popperButton.addAction(new WobbleActor());
            }
        }

        // The button appears when the ads-free product has not been recorded as bought and the
        // feature flag is on. On desktop it always appears, even after a purchase.
        if ((Constants.SHOW_ADS_FREE_BUTTON && !Settings.getInstance().getBoolean(PurchaseService.PurchaseItems.FREE_ADS.productId, false)) || Gdx.app.getType() == Application.ApplicationType.Desktop) {
            final Image adsFreeButton = ButtonFactory.createButton("main/adsfree-btn", Constants.ADS_FREE_BUTTON_X, Constants.ADS_FREE_BUTTON_Y);
            adsFreeButton.addListener(new ClickListener() {
                @Override
                public final void clicked(final InputEvent inputEvent, final float x, final float y) {
                    // An Image has no children, so childrenOnly stops taps on the button itself.
                    // This blocks a second purchase request while one is in progress; failure and
                    // cancel turn taps back on.
                    adsFreeButton.setTouchable(Touchable.childrenOnly);
                    // The purchase service is created on first use when nothing has set it yet.
                    if (PurchaseService.instance == null) {
                        PurchaseService.instance = new PurchaseService.Impl();
                    }
                    PurchaseService.instance.purchase(PurchaseService.PurchaseItems.FREE_ADS, new PurchaseService.PurchaseCallback() {
                        @Override
                        public final void onPurchased() {
                            // The ownership flag is written and flushed at once, so on later
                            // visits the button is not shown and the purchase flag is already set.
                            Settings.getInstance().putBoolean(PurchaseService.PurchaseItems.FREE_ADS.productId, true).flush();
                            Ads.setBannerVisible(false);
                            adsFreeButton.remove();
                        }

                        @Override
                        public final void onFailed(final PurchaseService.PurchaseError failure) {
                            // Taps are turned back on before the code is checked. If the Android
                            // branch then removes the button, this has no effect.
                            adsFreeButton.setTouchable(Touchable.enabled);
                            // On Android, error code 7 is treated as a completed purchase
                            if (Gdx.app.getType() == Application.ApplicationType.Android && failure.code == 7) {
                                Settings.getInstance().putBoolean(PurchaseService.PurchaseItems.FREE_ADS.productId, true).flush();
                                Ads.setBannerVisible(false);
                                adsFreeButton.remove();
                            }
                        }

                        @Override
                        public final void onCancelled() {
                            adsFreeButton.setTouchable(Touchable.enabled);
                        }
                    });
                }
            });
            root.addActor(adsFreeButton);
            if (Constants.SHOW_BUTTON_LABELS) {
                final Label.LabelStyle adsFreeLabelStyle = new Label.LabelStyle();
                adsFreeLabelStyle.font = Assets.fonts[6];
                // The label is placed relative to the button and uses font slot 6 from the shared
                // font table, while the rate label uses slot 5.
                root.addActor(ButtonFactory.createLabelAt(adsFreeButton, adsFreeLabelStyle, Assets.strings.get("adsFreeMain"), Constants.ADS_FREE_LABEL_X, Constants.ADS_FREE_LABEL_Y));
            }
            if (Constants.ANIMATE_BUTTONS) {
                adsFreeButton.addAction(new WobbleActor());
            }
        }

        if (Constants.SHOW_RATE_BUTTON) {
            final Image rateButton = ButtonFactory.createButton("main/rate-btn", Constants.RATE_BUTTON_X, Constants.RATE_BUTTON_Y);
            rateButton.addListener(new ClickListener() {
                @Override
                public final void clicked(final InputEvent inputEvent, final float x, final float y) {
                    Analytics.logEvent("Rate");
                    // Builds the store page address from this app's package name and opens it with
                    // the platform's URI handler.
                    final String packageName = DeviceInfo.getPackageName();
                    Gdx.net.openURI("http://play.google.com/store/apps/details?id=" + packageName);
                }
            });
            root.addActor(rateButton);
            if (Constants.SHOW_BUTTON_LABELS) {
                final Label.LabelStyle rateLabelStyle = new Label.LabelStyle();
                rateLabelStyle.font = Assets.fonts[5];
                root.addActor(ButtonFactory.createLabelAt(rateButton, rateLabelStyle, Assets.strings.get("rateMain"), Constants.RATE_LABEL_X, Constants.RATE_LABEL_Y));
            }
            if (Constants.ANIMATE_BUTTONS) {
                rateButton.addAction(new WobbleActor());
            }
        }

        if (Constants.SHOW_SHARE_BUTTON) {
            final Image shareButton = ButtonFactory.createButton("social/share-btn", Constants.SHARE_BUTTON_X, Constants.SHARE_BUTTON_Y);
            shareButton.addListener(new ClickListener() {
                @Override
                public final void clicked(final InputEvent inputEvent, final float x, final float y) {
                    Analytics.logEvent("Share");
                    Feedback.share();
                }
            });
            root.addActor(shareButton);
        }

        // Starts with the off texture. setSound, called below, swaps it to match the stored
        // setting before the first frame.
        this.soundButton = new Image(new TextureRegionDrawable(Assets.ui.atlas.findRegion("main/audio-off-btn")));
        this.soundButton.setPosition(Constants.AUDIO_BUTTON_X, Constants.AUDIO_BUTTON_Y);
        this.soundButton.addListener(new ClickListener() {
            @Override
            public final void clicked(final InputEvent inputEvent, final float x, final float y) {
                // Flips the stored setting. The click sound is played only after switching on, so
                // switching off stays silent.
                setSound(!Settings.isSoundEnabled());
                if (Settings.isSoundEnabled()) {
                    SoundPlayer.playClick();
                }
                GameEvents.logSoundState();
            }
        });
        setSound(Settings.isSoundEnabled());
        GameEvents.logSoundState();
        root.addActor(this.soundButton);


        if (Constants.SHOW_SETTINGS_BUTTON) {
            final Image settingsButton = new Image(Assets.ui.atlas.findRegion("settings-menu/gear"));
            // The gear sits 150 units to the left of the audio button, at the same height.
            settingsButton.setPosition(Constants.AUDIO_BUTTON_X - 150.0f, Constants.AUDIO_BUTTON_Y);
            root.addActor(settingsButton);
            // The settings panel gets this screen at construction and is added to the root at
            // once. The gear's click only calls showWithoutEvent on it.
            this.settingsMenu = new SettingsScreen(this);
            root.addActor(this.settingsMenu);
            settingsButton.addListener(new ClickListener() {
                @Override
                public final void clicked(final InputEvent inputEvent, final float x, final float y) {
                    MainMenuScreen.this.settingsMenu.showWithoutEvent();
                }
            });
        }

        {
            // Runs last so that every earlier check in this method sees the counter as it was
            // before this visit. The flush makes the increment persist even if the app is closed
            // right away.
            final long counter = Settings.getMainMenuCounter();
            Settings.getInstance().putLong("MAINMENU_COUNTER", counter + 1);
            Settings.flush();
            MainMenuScreen.firstShow = false;
        }
    }


    /**
     * Keeps the button texture and the stored setting in step: true selects the on texture and
     * enables sound, false does the reverse. Because the parameter is a boxed Boolean, passing
     * null throws when it is unboxed.
     */
    public final void setSound(final Boolean soundOn) {
        System.out.println("soundOn :" + soundOn);
        if (soundOn) {
            this.soundButton.setDrawable(new TextureRegionDrawable(Assets.ui.atlas.findRegion("main/audio-on-btn")));
            Settings.setSoundEnabled(true);
        } else {
            this.soundButton.setDrawable(new TextureRegionDrawable(Assets.ui.atlas.findRegion("main/audio-off-btn")));
            Settings.setSoundEnabled(false);
        }
    }

    /**
     * Empty bodies that satisfy TextLifecycleListener; the menu does nothing with text events.
     */
    @Override
    public final void onOpen() {
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final void onText(final String text) {
    }

    @Override
    protected final void onBack() {
        // Back first closes an open settings panel. Only when no panel is open does it leave for
        // the exit screen.
        if (this.settingsMenu != null && this.settingsMenu.active) {
            this.settingsMenu.hide();
        } else {
            GameHub.instance.setScreen(new ExitScreen());
        }
    }

    /**
     * Sends one menu tap to four sinks: the stored per-button counter, the game event log,
     * analytics under "Main Menu Button" keyed by the button's key, and telemetry.
     */
    public static void logMenuButton(Analytics.UserProperty button) {
        GameEvents.incrementProperty(button);
        GameEvents.logMenuEvent(button.key);
        Analytics.logEvent("Main Menu Button", button.key);
        Telemetry.logEvent(button);
    }
}
