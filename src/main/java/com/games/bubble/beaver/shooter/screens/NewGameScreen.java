package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.e;
import com.badlogic.gdx.scenes.scene2d.ui.c;
import com.badlogic.gdx.scenes.scene2d.utils.b;
import com.badlogic.gdx.scenes.scene2d.utils.h;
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

/**
 * Screen for picking bubble size, difficulty and aiming mode for a classic game. The choices go
 * into Settings only when the play button is pressed.
 */
public final class NewGameScreen extends BaseScreen {
    private c smallButton, mediumButton, largeButton;
    private c easyButton, normalButton, hardButton, extremeButton;
    private c aimButton, crossButton;
    private c audioButton;
    private c bubbleSizeLabel, difficultyLabel, aimingOptionsLabel;
    /**
     * Current choices, set only by selectSize, selectDifficulty and setCrosshair, and read by the
     * play listener.
     */
    Size selectedSize;

    Difficulty selectedDifficulty;
    boolean crosshairOn;
    /**
     * Looks up the atlas region for key and builds a new h around it on every call.
     */
    private static com.badlogic.gdx.scenes.scene2d.utils.c drawableFor(String key) {
        return new h(Assets.textures.atlas.find(key));
    }

    @Override
    public void buildUi(e root) {
        // The banner is hidden unless the FREE_ADS flag is stored as true. A missing flag counts
        // as false.
        if (!Settings.getInstance().getBoolean(PurchaseService.PurchaseItems.FREE_ADS.id, false)) {
            Ads.setBannerVisible(false);
        }
        GameState.getInstance().set(GameState.Screen.OTHER, 0, 0);

        // The three section labels are added only when applyBackground reports false for NEW_GAME
        // and the in-game background is used in its place.
        if (!BackgroundTextures.applyBackground(root, BackgroundTextures.Texture.NEW_GAME)) {
            BackgroundTextures.applyBackground(root, BackgroundTextures.Texture.INGAME);
            bubbleSizeLabel = new c(drawableFor("new-game/bubble-size-lbl"));
            difficultyLabel = new c(drawableFor("new-game/difficutly-level-lbl"));
            aimingOptionsLabel = new c(drawableFor("new-game/aiming-options-lbl"));

            // ViewScale.scale / 2f is the horizontal centre here. The labels sit at y 85, 260 and
            // 420.
            ButtonFactory.placeAt(bubbleSizeLabel, ViewScale.scale / 2f, 85f);
            ButtonFactory.placeAt(difficultyLabel, ViewScale.scale / 2f, 260f);
            ButtonFactory.placeAt(aimingOptionsLabel, ViewScale.scale / 2f, 420f);

            root.b(bubbleSizeLabel);
            root.b(difficultyLabel);
            root.b(aimingOptionsLabel);
        }

        // All three size buttons share this listener. It casts the clicked actor's s field to
        // Size, so any button it is attached to must carry a Size there.
        b sizeListener = new b() {
            @Override
            public void a(InputEvent event) {
                selectSize((Size) event.b.s);
                SoundPlayer.playClick();
            }
        };

        smallButton = new c(drawableFor("new-game/small-btn"));
        smallButton.s = Size.SMALL;
        smallButton.a(sizeListener);
        mediumButton = new c(drawableFor("new-game/medium-btn"));
        mediumButton.s = Size.MEDIUM;
        mediumButton.a(sizeListener);
        largeButton = new c(drawableFor("new-game/large-btn"));
        largeButton.s = Size.LARGE;
        largeButton.a(sizeListener);

        float sizeRowY = Constants.sizeRowY;
        // Row width is three button widths plus two gaps, and startX centres it. Example: widths
        // 100 and gap 10 give 320, so startX = centre - 160.
        float sizeWidth = smallButton.f() + mediumButton.f() + largeButton.f() + Constants.buttonGapX * 2f;
        float startX = ViewScale.scale / 2f - sizeWidth / 2f;
        smallButton.a(startX, sizeRowY - smallButton.g() / 2f);
        startX += smallButton.f() + Constants.buttonGapX;
        // Only the middle button is offset by sizeRowOffsetY. The outer two share the row line.
        mediumButton.a(startX, sizeRowY - mediumButton.g() / 2f - Constants.sizeRowOffsetY);
        startX += mediumButton.f() + Constants.buttonGapX;
        largeButton.a(startX, sizeRowY - largeButton.g() / 2f);
        root.b(smallButton);
        root.b(mediumButton);
        root.b(largeButton);

        b difficultyListener = new b() {
            @Override
            public void a(InputEvent event) {
                selectDifficulty((Difficulty) event.b.s);
                SoundPlayer.playClick();
            }
        };
        float difficultyRowY = Constants.difficultyRowY;
        easyButton = new c(drawableFor("new-game/easy-btn"));
        easyButton.s = Difficulty.EASY;
        easyButton.a(difficultyListener);
        normalButton = new c(drawableFor("new-game/normal-btn"));
        normalButton.s = Difficulty.NORMAL;
        normalButton.a(difficultyListener);
        hardButton = new c(drawableFor("new-game/hard-btn"));
        hardButton.s = Difficulty.HARD;
        hardButton.a(difficultyListener);
        extremeButton = new c(drawableFor("new-game/extreme-btn"));
        extremeButton.s = Difficulty.EXTREME;
        extremeButton.a(difficultyListener);
        // Four buttons and three gaps. Only normal and hard get difficultyOffsetY.
        float difficultyWidth = easyButton.f() + normalButton.f() + hardButton.f() + extremeButton.f() + Constants.difficultyGapX * 3f;
        float difficultyStartX = ViewScale.scale / 2f - difficultyWidth / 2f;
        easyButton.a(difficultyStartX, difficultyRowY - easyButton.g() / 2f);
        difficultyStartX += easyButton.f() + Constants.difficultyGapX;
        normalButton.a(difficultyStartX, difficultyRowY - normalButton.g() / 2f - Constants.difficultyOffsetY);
        difficultyStartX += normalButton.f() + Constants.difficultyGapX;
        hardButton.a(difficultyStartX, difficultyRowY - hardButton.g() / 2f - Constants.difficultyOffsetY);
        difficultyStartX += hardButton.f() + Constants.difficultyGapX;
        extremeButton.a(difficultyStartX, difficultyRowY - extremeButton.g() / 2f);
        root.b(easyButton);
        root.b(normalButton);
        root.b(hardButton);
        root.b(extremeButton);

        // With crosshairEnabled off, aimButton and crossButton stay null. setCrosshair checks the
        // same flag before touching them.
        if (Constants.crosshairEnabled) {
            b mmmEvent = new b() {
                @Override
                public void a(InputEvent event) {
                    setCrosshair((Boolean) event.b.s);
                    SoundPlayer.playClick();
                }
            };
            float aimingRowY = Constants.aimRowY;
            crossButton = new c(drawableFor("new-game/cross-btn"));
            // The s value is the crosshair state: true on the cross button and false on the aim
            // button. The shared listener casts it to Boolean.
            crossButton.s = true;
            crossButton.a(mmmEvent);
            aimButton = new c(drawableFor("new-game/aim-btn"));
            aimButton.s = false;
            aimButton.a(mmmEvent);
            // Laid out left to right as aim, then cross, centred like the rows above.
            float aimingWidth = aimButton.f() + crossButton.f() + Constants.aimGapX;
            float aimX = ViewScale.scale / 2f - aimingWidth / 2f;
            aimButton.a(aimX, aimingRowY - aimButton.g() / 2f);
            aimX += aimButton.f() + Constants.aimGapX;
            crossButton.a(aimX, aimingRowY - crossButton.g() / 2f);

            root.b(aimButton);
            root.b(crossButton);
        }

        c shareButton = ButtonFactory.createButton("social/share-btn", Constants.shareX, Constants.shareY);
        shareButton.a(new b() {
            @Override
            public void a(InputEvent event) {
                Feedback.click();
                Analytics.logEvent("Share", "Classic menu", "0", 0L);
            }
        });

        c playButton = ButtonFactory.createButton("new-game/play-btn", Constants.playX, Constants.playY);
        playButton.a(new b() {
            @Override
            public void a(InputEvent event) {
                // Size and difficulty are stored by ordinal, so reordering those enums changes
                // what saved values mean.
                Size size = selectedSize;
                Settings.getInstance().putInt("BUBBLE_SIZE", size.ordinal());
                Settings.commit();
                GameEvents.logBubbleSize();
                Difficulty difficulty = selectedDifficulty;
                Settings.getInstance().putInt("DIFFICULTY", difficulty.ordinal());
                Settings.commit();
                GameEvents.logDifficulty();
                boolean crosshair = crosshairOn;
                Settings.getInstance().putBoolean("CLASSIC_CROSSHAIR_ON", crosshair);
                Settings.getInstance().save();
                GameEvents.logStart(Analytics.UserProperty.START_CLASSIC);
                // The game is always built with DeviceSize.NORMAL, whatever the device.
                GameHub.hub.setScreen(GameModeFactory.createClassic(ClassicParamTable.getParams(selectedDifficulty, selectedSize, DeviceSize.NORMAL), true));
                Breadcrumbs.leave("Classic New Game Btn");
            }
        });

        c backButton = ButtonFactory.createButton("new-game/back-btn", Constants.backX, Constants.backY);
        backButton.a(new b() {
            @Override
            public void a(InputEvent event) {
                // Back passes null params and false, unlike play, which passes the table params
                // and true.
                GameHub.hub.setScreen(GameModeFactory.createClassic(null, false));
                Breadcrumbs.leave("Classic Params Screen Back");
            }
        });


        root.b(playButton);
        root.b(backButton);
        root.b(shareButton);

        audioButton = new c(drawableFor("main/audio-off-btn"));
        audioButton.a(Constants.audioX, Constants.audioY);
        audioButton.a(new b() {
            @Override
            public void a(InputEvent event) {
                // The click sound plays after the toggle, so it is heard only when sound is being
                // turned on.
                setAudioOn(!Settings.isSoundOn());
                if (Settings.isSoundOn()) SoundPlayer.playClick();
                GameEvents.logSoundToggle();
            }
        });

        root.b(audioButton);

        // This must run after every button exists, because these methods restyle them and
        // setAudioOn needs audioButton.
        selectSize(Settings.getBubbleSize());
        selectDifficulty(Settings.getDifficulty());
        setAudioOn(Settings.isSoundOn());
        setCrosshair(Settings.getCrosshairOn());
    }

    /**
     * The argument is a boxed Boolean, so null throws when it is unboxed.
     */
    public void setAudioOn(Boolean isOn) {
        if (isOn) {
            audioButton.a(drawableFor("main/audio-on-btn"));
            Settings.setSoundOn(true);
        } else {
            audioButton.a(drawableFor("main/audio-off-btn"));
            Settings.setSoundOn(false);
        }
    }


    @SuppressWarnings("EnumSwitchStatementWhichMissesCases")
    public void selectSize(Size size) {
        // A null size throws here before selectedSize changes. Exactly one size button gets its
        // pressed image.
        switch (size) {
            case SMALL:
                smallButton.a(drawableFor("new-game/small-btn-pressed"));
                mediumButton.a(drawableFor("new-game/medium-btn"));
                largeButton.a(drawableFor("new-game/large-btn"));
                break;
            case MEDIUM:
                smallButton.a(drawableFor("new-game/small-btn"));
                mediumButton.a(drawableFor("new-game/medium-btn-pressed"));
                largeButton.a(drawableFor("new-game/large-btn"));
                break;
            case LARGE:
                smallButton.a(drawableFor("new-game/small-btn"));
                mediumButton.a(drawableFor("new-game/medium-btn"));
                largeButton.a(drawableFor("new-game/large-btn-pressed"));
                break;
        }

        selectedSize = size;
    }


    @SuppressWarnings("EnumSwitchStatementWhichMissesCases")
    public void selectDifficulty(Difficulty difficulty) {
        // A null difficulty throws here. Otherwise exactly one of the four buttons shows pressed.
        switch (difficulty) {
            case EASY:
                easyButton.a(drawableFor("new-game/easy-btn-pressed"));
                normalButton.a(drawableFor("new-game/normal-btn"));
                hardButton.a(drawableFor("new-game/hard-btn"));
                extremeButton.a(drawableFor("new-game/extreme-btn"));
                break;
            case NORMAL:
                easyButton.a(drawableFor("new-game/easy-btn"));
                normalButton.a(drawableFor("new-game/normal-btn-pressed"));
                hardButton.a(drawableFor("new-game/hard-btn"));
                extremeButton.a(drawableFor("new-game/extreme-btn"));
                break;
            case HARD:
                easyButton.a(drawableFor("new-game/easy-btn"));
                normalButton.a(drawableFor("new-game/normal-btn"));
                hardButton.a(drawableFor("new-game/hard-btn-pressed"));
                extremeButton.a(drawableFor("new-game/extreme-btn"));
                break;
            case EXTREME:
                easyButton.a(drawableFor("new-game/easy-btn"));
                normalButton.a(drawableFor("new-game/normal-btn"));
                hardButton.a(drawableFor("new-game/hard-btn"));
                extremeButton.a(drawableFor("new-game/extreme-btn-pressed"));
                break;
        }

        selectedDifficulty = difficulty;
    }

    public void setCrosshair(boolean crosshair) {
        if (Constants.crosshairEnabled) {
            // true presses the cross button and releases aim, and false does the reverse.
            crossButton.a(drawableFor("new-game/cross-btn" + (crosshair ? "-pressed" : "")));
            aimButton.a(drawableFor("new-game/aim-btn" + (crosshair ? "" : "-pressed")));
        }

        // The value is stored even when the buttons are absent, so play still saves it.
        crosshairOn = crosshair;
    }

    @Override
    public void a(float delta) {
        super.a(delta);
    }

    @Override
    protected void onBack() {
        GameHub.hub.setScreen(GameModeFactory.createClassic(null, false));
    }
}
