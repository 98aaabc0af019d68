package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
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
    private com.badlogic.gdx.scenes.scene2d.ui.c soundButton;
    static boolean firstShow = true;
    private SettingsScreen settingsMenu;

    @Override
    public final void buildStage(final com.badlogic.gdx.scenes.scene2d.e stage) {
        if (!Settings.getInstance().getBoolean(PurchaseService.PurchaseItems.FREE_ADS.sku, false)) {
            Ads.setEnabled(false);
        }
        stage.k();
        Telemetry.init();

        BackgroundTextures.setBackground(stage, BackgroundTextures.Texture.MAIN_MENU);
        GameState.getInstance().set(GameState.Screen.MAIN_MENU, 0, (int) Settings.getMainMenuCounter());
        String s = GameState.getInstance().screen.label;

        soundOn = false;
        BubbleRound.isFirstTurn = true;

        if (Settings.getMainMenuCounter() == 0) {
            firstRun = true;
        }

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

            final String dateStr = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
            Settings.getInstance().putString("DATE", dateStr);
            Settings.save();

        }

        if (firstShow) {
            GameEvents.logMainMenuShown();
        }

        Analytics.getInstance().flush();

        if (Constants.SHOW_PUZZLE_BUTTON) {
            final com.badlogic.gdx.scenes.scene2d.ui.c button = ButtonFactory.createButton("main/play-btn", Constants.PUZZLE_BUTTON_X, Constants.PUZZLE_BUTTON_Y);
            button.a(new com.badlogic.gdx.scenes.scene2d.utils.b() {
                @Override
                public final void a(final InputEvent inputEvent) {
                    MainMenuScreen.logMenuButton(Analytics.UserProperty.START_PUZZLE);
                    GameHub.router.navigate(new PuzzleStarter());
                }
            });
            stage.b(button);
            if (Constants.ANIMATE_BUTTONS) {
                button.a(new WobbleActor());
            }
        }

        if (Constants.SHOW_CLASSIC_BUTTON) {
            final com.badlogic.gdx.scenes.scene2d.ui.c button2 = ButtonFactory.createButton("main/classic-btn", Constants.CLASSIC_BUTTON_X, Constants.CLASSIC_BUTTON_Y);
            button2.a(new com.badlogic.gdx.scenes.scene2d.utils.b() {
                @Override
                public final void a(final InputEvent inputEvent) {
                    MainMenuScreen.logMenuButton(Analytics.UserProperty.START_CLASSIC);
                    GameHub.router.navigate(GameModeFactory.createClassic(ClassicParamTable.getParams(Settings.getDifficulty(), Settings.getSize(), ClassicParamTable.DeviceSize.NORMAL), false));
                }
            });
            stage.b(button2);
            if (Constants.ANIMATE_BUTTONS) {
                button2.a(new WobbleActor());
            }
        }

        if (Constants.SHOW_ARCADE_BUTTON) {
            final com.badlogic.gdx.scenes.scene2d.ui.c button3 = ButtonFactory.createButton("main/arcade-btn", Constants.ARCADE_BUTTON_X, Constants.ARCADE_BUTTON_Y);
            button3.a(new com.badlogic.gdx.scenes.scene2d.utils.b() {
                @Override
                public final void a(final InputEvent inputEvent) {
                    MainMenuScreen.logMenuButton(Analytics.UserProperty.START_ARCADE);
                    GameHub.router.navigate(new ArcadeEntry());
                }
            });
            stage.b(button3);
            if (Constants.ANIMATE_BUTTONS) {
                button3.a(new WobbleActor());
            }
        }

        if (Constants.SHOW_FLOATING_BUTTON) {
            final com.badlogic.gdx.scenes.scene2d.ui.c button4 = ButtonFactory.createButton("main/floating-btn", Constants.FLOATING_BUTTON_X, Constants.FLOATING_BUTTON_Y);
            button4.a(new com.badlogic.gdx.scenes.scene2d.utils.b() {
                @Override
                public final void a(final InputEvent inputEvent) {
                    GameHub.router.navigate(new FloatingCamStarter());
                }
            });
            stage.b(button4);
            if (Constants.ANIMATE_BUTTONS) {
                button4.a(new WobbleActor());
            }
        }

        if (Constants.SHOW_BLASTER_BUTTON) {
            final com.badlogic.gdx.scenes.scene2d.ui.c button5 = ButtonFactory.createButton("main/blaster-btn", Constants.BLASTER_BUTTON_X, Constants.BLASTER_BUTTON_Y);
            button5.a(new com.badlogic.gdx.scenes.scene2d.utils.b() {
                @Override
                public final void a(final InputEvent inputEvent) {
                    MainMenuScreen.logMenuButton(Analytics.UserProperty.START_BLASTER);
                    GameHub.router.navigate(new DeluxeScreen());
                }
            });
            stage.b(button5);
            if (Constants.ANIMATE_BUTTONS) {
                button5.a(new WobbleActor());
            }
        }

        if (Constants.SHOW_POPPER_BUTTON) {
            final com.badlogic.gdx.scenes.scene2d.ui.c button6 = ButtonFactory.createButton("main/popper-btn", Constants.POPPER_BUTTON_X, Constants.POPPER_BUTTON_Y);
            button6.a(new com.badlogic.gdx.scenes.scene2d.utils.b() {
                @Override
                public final void a(final InputEvent inputEvent) {
                    MainMenuScreen.logMenuButton(Analytics.UserProperty.START_POPPER);
                    GameHub.router.navigate(new PopperStarter());
                }
            });
            stage.b(button6);
            if (Constants.ANIMATE_BUTTONS) {
                button6.a(new WobbleActor());
            }
        }

        if ((Constants.SHOW_ADS_FREE_BUTTON && !Settings.getInstance().getBoolean(PurchaseService.PurchaseItems.FREE_ADS.sku, false)) || com.badlogic.gdx.e.a.c() == Application.ApplicationType.Desktop) {
            final com.badlogic.gdx.scenes.scene2d.ui.c adsFreeButton = ButtonFactory.createButton("main/adsfree-btn", Constants.ADS_FREE_BUTTON_X, Constants.ADS_FREE_BUTTON_Y);
            adsFreeButton.a(new com.badlogic.gdx.scenes.scene2d.utils.b() {
                @Override
                public final void a(final InputEvent inputEvent) {
                    adsFreeButton.f_3 = Touchable.childrenOnly;
                    if (PurchaseService.instance == null) {
                        PurchaseService.instance = new PurchaseService.Impl();
                    }
                    PurchaseService.instance.purchase(PurchaseService.PurchaseItems.FREE_ADS, new PurchaseService.PurchaseCallback() {
                        @Override
                        public final void onPurchased() {
                            Settings.getInstance().putBoolean(PurchaseService.PurchaseItems.FREE_ADS.sku, true).apply();
                            Ads.setEnabled(false);
                            adsFreeButton.b();
                        }

                        @Override
                        public final void onFailed(final PurchaseService.PurchaseError failure) {
                            adsFreeButton.f_3 = Touchable.enabled;
                            // On Android, error code 7 is treated as a completed purchase
                            if (com.badlogic.gdx.e.a.c() == Application.ApplicationType.Android && failure.code == 7) {
                                Settings.getInstance().putBoolean(PurchaseService.PurchaseItems.FREE_ADS.sku, true).apply();
                                Ads.setEnabled(false);
                                adsFreeButton.b();
                            }
                        }

                        @Override
                        public final void onCancelled() {
                            adsFreeButton.f_3 = Touchable.enabled;
                        }
                    });
                }
            });
            stage.b(adsFreeButton);
            if (Constants.SHOW_BUTTON_LABELS) {
                final com.badlogic.gdx.scenes.scene2d.ui.d.a style2 = new com.badlogic.gdx.scenes.scene2d.ui.d.a();
                style2.a = Assets.icons[6];
                stage.b(ButtonFactory.createLabelAt(adsFreeButton, style2, Assets.strings.a("adsFreeMain"), Constants.ADS_FREE_LABEL_X, Constants.ADS_FREE_LABEL_Y));
            }
            if (Constants.ANIMATE_BUTTONS) {
                adsFreeButton.a(new WobbleActor());
            }
        }

        if (Constants.SHOW_RATE_BUTTON) {
            final com.badlogic.gdx.scenes.scene2d.ui.c button7 = ButtonFactory.createButton("main/rate-btn", Constants.RATE_BUTTON_X, Constants.RATE_BUTTON_Y);
            button7.a(new com.badlogic.gdx.scenes.scene2d.utils.b() {
                @Override
                public final void a(final InputEvent inputEvent) {
                    Analytics.logEvent("Rate");
                    final String networkType = DeviceInfo.getNetworkType();
                    com.badlogic.gdx.e.f.a("http://play.google.com/store/apps/details?id=" + networkType);
                }
            });
            stage.b(button7);
            if (Constants.SHOW_BUTTON_LABELS) {
                final com.badlogic.gdx.scenes.scene2d.ui.d.a style3 = new com.badlogic.gdx.scenes.scene2d.ui.d.a();
                style3.a = Assets.icons[5];
                stage.b(ButtonFactory.createLabelAt(button7, style3, Assets.strings.a("rateMain"), Constants.RATE_LABEL_X, Constants.RATE_LABEL_Y));
            }
            if (Constants.ANIMATE_BUTTONS) {
                button7.a(new WobbleActor());
            }
        }

        if (Constants.SHOW_SHARE_BUTTON) {
            final com.badlogic.gdx.scenes.scene2d.ui.c button8 = ButtonFactory.createButton("social/share-btn", Constants.SHARE_BUTTON_X, Constants.SHARE_BUTTON_Y);
            button8.a(new com.badlogic.gdx.scenes.scene2d.utils.b() {
                @Override
                public final void a(final InputEvent inputEvent) {
                    Analytics.logEvent("Share");
                    Feedback.share();
                }
            });
            stage.b(button8);
        }

        this.soundButton = new com.badlogic.gdx.scenes.scene2d.ui.c(new com.badlogic.gdx.scenes.scene2d.utils.h(Assets.ui.atlas.a("main/audio-off-btn")));
        this.soundButton.a(Constants.AUDIO_BUTTON_X, Constants.AUDIO_BUTTON_Y);
        this.soundButton.a(new com.badlogic.gdx.scenes.scene2d.utils.b() {
            @Override
            public final void a(final InputEvent inputEvent) {
                setSound(!Settings.isSoundOn());
                if (Settings.isSoundOn()) {
                    SoundPlayer.playClick();
                }
                GameEvents.logSoundState();
            }
        });
        setSound(Settings.isSoundOn());
        GameEvents.logSoundState();
        stage.b(this.soundButton);


        if (Constants.SHOW_SETTINGS_BUTTON) {
            final com.badlogic.gdx.scenes.scene2d.ui.c settingsButton = new com.badlogic.gdx.scenes.scene2d.ui.c(Assets.ui.atlas.a("settings-menu/gear"));
            settingsButton.a(Constants.AUDIO_BUTTON_X - 150.0f, Constants.AUDIO_BUTTON_Y);
            stage.b(settingsButton);
            this.settingsMenu = new SettingsScreen(this);
            stage.b(this.settingsMenu);
            settingsButton.a(new com.badlogic.gdx.scenes.scene2d.utils.b() {
                @Override
                public final void a(final InputEvent inputEvent) {
                    MainMenuScreen.this.settingsMenu.showWithoutEvent();
                }
            });
        }

        {
            final long counter = Settings.getMainMenuCounter();
            Settings.getInstance().putLong("MAINMENU_COUNTER", counter + 1);
            Settings.save();
            MainMenuScreen.firstShow = false;
        }
    }


    public final void setSound(final Boolean soundOn) {
        System.out.println("soundOn :" + soundOn);
        if (soundOn) {
            this.soundButton.a(new com.badlogic.gdx.scenes.scene2d.utils.h(Assets.ui.atlas.a("main/audio-on-btn")));
            Settings.setSoundOn(true);
        } else {
            this.soundButton.a(new com.badlogic.gdx.scenes.scene2d.utils.h(Assets.ui.atlas.a("main/audio-off-btn")));
            Settings.setSoundOn(false);
        }
    }

    @Override
    public final void onOpen() {
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final void onText(final String s) {
    }

    @Override
    protected final void onBack() {
        if (this.settingsMenu != null && this.settingsMenu.active) {
            this.settingsMenu.hide();
        } else {
            GameHub.router.navigate(new ExitScreen());
        }
    }

    public static void logMenuButton(Analytics.UserProperty button) {
        GameEvents.recordMenuButton(button);
        GameEvents.logMenuEvent(button.key);
        Analytics.logEvent("Main Menu Button", button.key);
        Telemetry.logEvent(button);
    }
}
