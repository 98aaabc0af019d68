/*
 * Static fields only, with no methods: layout, feature switches, ad rules, level counts, shooter
 * tuning and screen positions. Each primitive or String field marked final is a compile-time
 * constant, so javac copies its value into every class that reads it, and a change here takes
 * effect only once those readers are recompiled too. Many values repeat under several names, and
 * each name is its own field, so editing one leaves its twins as they were. Only SERVER_URL and
 * ANALYTICS_URL are not final.
 */
package com.games.bubble.beaver.shooter;

import com.badlogic.gdx.graphics.Color;

/**
 * Game configuration for the 480x800 y-down view. The four modes read the same kind of value
 * under their own names; where the code implies no value, a plain working one is set.
 */
public final class Constants {
    // View: 480x800, as FullScreenOverlay, LevelSelectScreen and ExitScreen hard-code it.
    public static final float defaultScale = 480f;
    public static final float defaultBaseScale = 800f;
    /**
     * This pair and the overlay, screen and background pairs below repeat the 480 by 800 of the
     * scale pair above; resizing the view means changing each of them, plus the border heights
     * further down.
     */
    public static final float viewWidth = 480f;
    public static final float viewHeight = 800f;
    public static final float overlayWidth = 480f;
    public static final float overlayHeight = 800f;
    public static final float screenWidth = 480f;
    public static final float screenHeight = 800f;
    public static final float BACKGROUND_WIDTH = 480f;
    public static final float BACKGROUND_HEIGHT = 800f;
    public static final float CLASSIC_VIEW_SCALE = 1f;
    public static final float PUZZLE_VIEW_SCALE = 1f;
    public static final float ARCADE_VIEW_SCALE = 1f;
    // The clear colour PopperGameScreen inlines.
    public static final float clearRed = 0.83137256f;
    public static final float clearGreen = 0.8235294f;
    public static final float clearBlue = 0.9882353f;
    public static final boolean debugDraw = false;
    public static final Color languageLabelColor = Color.BLACK;

    // Names and addresses.
    public static final String GAME_NAME_PREFIX = "Bubble";
    public static final String gameName = "Bubble";
    public static final String levelTextPrefix = "Level ";
    public static final String levelTextSuffix = " complete!";
    // The cross-promotion server and the level-event receiver: this machine's stand-ins unless the
    // game is started with -Dpromo.server=... or -Danalytics.url=...
    public static String SERVER_URL = System.getProperty("promo.server", "http://localhost:8080");
    public static String ANALYTICS_URL = System.getProperty("analytics.url", "http://localhost:8081/level-event-v1");
    /**
     * The key ends in the type of the value it holds, as the remote config keys in GameConfig do.
     */
    public static final String CLASSIC_SETTING_KEY = "CLASSIC_CROSSHAIR_MODE_KEY_BOOLEAN";

    // Feature switches.
    public static final boolean CROSS_PROMOTION_ENABLED = true;
    public static final boolean promoEnabled = true;
    public static final boolean adsEnabled = true;
    public static final boolean showPauseDialog = true;
    public static final boolean savedStateEnabled = true;
    public static final boolean crosshairEnabled = true;
    public static final boolean showExit = true;
    public static final boolean shareEnabled = true;
    public static final boolean SHOW_PUZZLE_BUTTON = true;
    public static final boolean SHOW_CLASSIC_BUTTON = true;
    public static final boolean SHOW_ARCADE_BUTTON = true;
    public static final boolean SHOW_FLOATING_BUTTON = true;
    public static final boolean SHOW_BLASTER_BUTTON = true;
    public static final boolean SHOW_POPPER_BUTTON = true;
    public static final boolean SHOW_ADS_FREE_BUTTON = true;
    public static final boolean SHOW_RATE_BUTTON = true;
    public static final boolean SHOW_SHARE_BUTTON = true;
    public static final boolean SHOW_SETTINGS_BUTTON = true;
    public static final boolean ANIMATE_BUTTONS = true;
    public static final boolean SHOW_BUTTON_LABELS = false;
    public static final boolean showButtonLabels = false;
    public static final boolean showRateText = true;
    public static final boolean SHOW_COMPLETED_NUMBER = true;
    public static final boolean SHOW_NEW_NUMBER = true;
    public static final boolean SHOW_LOCKED_NUMBER = true;
    public static final boolean bordersInGame = true;
    public static final boolean bordersOnWin = true;
    public static final boolean bordersOnLose = true;
    public static final boolean showWinBackground = true;
    public static final boolean showLoseBackground = true;
    public static final boolean showRoof = true;
    public static final boolean showWarningLine = true;
    public static final boolean hideCompletedTitle = false;
    public static final boolean hideFailedTitle = false;
    public static final boolean pauseHasBackground = true;
    public static final boolean pauseShowShare = true;
    public static final boolean pauseShowAudio = true;

    // Ads. Exit values are -1 or a level; an exit that sends nothing would hold the screen change.
    public static final float AD_DELAY_SECS = 1f;
    public static final String[] PLACEMENTS = {"interstitial", "video"};
    /**
     * Video is listed in both arrays; interstitial is only in PLACEMENTS.
     */
    public static final String[] FILTERED_PLACEMENTS = {"video"};
    public static final int EXIT_VALUE = -1;
    public static final boolean EXIT_SKIPS_ADS = false;
    public static final int MIN_ADS_LEVEL = 3;
    public static final boolean ALLOW_ON_EXIT = true;
    public static final int LEVEL_AD_INTERVAL = 5;

    // Levels. SHOT_LIMIT is the last arcade level number, which hides "Next".
    public static final int ARCADE_LEVEL_COUNT = 36;
    public static final int PUZZLE_LEVEL_COUNT = 36;
    public static final int FLOATING_LEVEL_COUNT = 4;
    public static final int deluxeLevelCount = 36;
    /**
     * It is derived from ARCADE_LEVEL_COUNT, so it follows any change to that count.
     */
    public static final int SHOT_LIMIT = ARCADE_LEVEL_COUNT;
    public static final int roundType = 0;
    /**
     * As a pack number for Assets.levels, 1 reads levels/pack1.json and 2 reads levels/pack2.json.
     */
    public static final int ARCADE_LEVEL_PACK = 1;
    public static final int FLOATING_LEVEL_PACK = 2;
    public static final int TUTORIAL_LEVELS = 1;
    public static final boolean tutorialEnabled = true;
    public static final boolean swapEnabled = true;

    // Shooter: speeds in units per second, the snap tolerance as a fraction of a cell, angles in
    // degrees from straight up.
    public static final float SHOT_SPEED = 600f;
    public static final float PROJECTILE_SPEED = 600f;
    public static final float projectileSpeed = 600f;
    /**
     * As findSnapCell's tolerance with 40-unit cells, 0.15 gives a reach of 40 * 1.15 = 46: a shot
     * counts as touching once it is within 46 of an occupied cell's centre.
     */
    public static final float SHOT_RADIUS = 0.15f;
    public static final float BOUNCE_SPEED = 0.15f;
    public static final float SHOT_GRAVITY = 0.15f;
    public static final float fallSpeed = 0.15f;
    public static final float DROP_SPEED = 14f;
    public static final float FALL_SPEED = 14f;
    public static final float dropperSpeed = 14f;
    public static final float spawnInterval = 14f;
    public static final float POP_SPEED = 1500f;
    public static final float moverSpeed = 1500f;
    public static final float STEER_STIFFNESS = 50f;
    public static final float BUBBLE_SPRING = 50f;
    public static final float STEER_SPEED = 50f;
    public static final float wobbleAmplitude = 50f;
    public static final float STEER_DAMPING = 0.85f;
    public static final float BUBBLE_DAMPING = 0.85f;
    public static final float STEER_ACCEL = 0.85f;
    public static final float wobbleFrequency = 0.85f;
    /**
     * Measured from straight up, 80 degrees leaves the flattest shot 10 degrees above the
     * horizontal on either side.
     */
    public static final float MAX_AIM_ANGLE = 80f;
    /**
     * As nextAimState's delay, a press must last 0.1 s before the aim shows; once shown, it stays
     * until release without waiting again.
     */
    public static final float AIM_DELAY = 0.1f;
    public static final float AIM_HOLD_TIME = 0.1f;
    public static final float aimHoldDuration = 0.1f;
    /**
     * Given to AimHint as length and spacing, the trace takes at most 800 / 5 = 160 steps and
     * drops a dot every sixth step (30 / 5), so it draws at most 26 dots.
     */
    public static final float AIM_HINT_LENGTH = 800f;
    public static final float AIM_HINT_SPACING = 30f;
    public static final float hintX = 800f;
    public static final float hintY = 30f;
    // Reaches every point of the board from the launcher.
    public static final float TOUCH_RADIUS = 760f;
    public static final float aimRadius = 760f;
    /**
     * Negative moves up in the y-down view.
     */
    public static final float aimYOffset = -80f;
    public static final boolean SWAP_ENABLED = true;
    public static final float SWAP_X = 180f;
    public static final float NEXT_BUBBLE_X = 180f;
    public static final float nextBubbleX = 180f;
    public static final float SWAP_Y_OFFSET = 40f;
    public static final float NEXT_BUBBLE_OFFSET_Y = 40f;
    public static final float nextBubbleYOffset = 40f;
    /**
     * With 40-unit bubbles, two thirds gives about 26.7 units.
     */
    public static final float SWAP_SCALE = 2f / 3f;
    public static final float NEXT_BUBBLE_SCALE = 2f / 3f;
    public static final float nextBubbleScale = 2f / 3f;
    public static final float INSTR_SWEEP_SPEED = 2f;
    public static final float HAND_SWAY_SPEED = 2f;
    public static final float SWAY_SPEED = 2f;
    public static final float swaySpeed = 2f;
    public static final float HAND_OFFSET_X = 20f;
    public static final float handOffsetX = 20f;
    public static final float HAND_Y = 600f;
    public static final float handY = 600f;
    public static final boolean SHOW_HAND = true;
    public static final boolean GHOST_BUBBLES = false;
    // Crosshair tints, as ClassicGame hard-codes them.
    public static final Color redColor = new Color(0.8f, 0f, 0f, 1f);
    public static final Color greenColor = new Color(0f, 0.8f, 0f, 1f);
    public static final Color blueColor = new Color(0f, 0f, 0.8f, 1f);
    public static final Color cyanColor = new Color(0f, 0.8f, 0.8f, 1f);
    public static final Color magentaColor = new Color(0.8f, 0f, 0.8f, 1f);
    public static final Color yellowColor = new Color(0.8f, 0.8f, 0f, 1f);

    // Board: 12 columns of 40. The cannon shows at y 700 and the lose line 100 above it; the arcade
    // cannon starts 400 below the lowest row, the puzzle board at y 700 of its own world.
    public static final int GRID_COLUMNS = 12;
    public static final int COLUMNS = 12;
    public static final int GRID_ROWS = 100;
    public static final int ROWS = 16;
    /**
     * This is below the hexagon packing of about 0.866 that BubbleGrid's other constructor uses,
     * so rows sit closer together. With GRID_TOP_OFFSET 20 and 40-unit cells, getRowY puts row
     * centres at 20 + 20 + 34 * row: row 0 at 40, row 10 at 380.
     */
    public static final float GRID_ROW_SPACING = 0.85f;
    public static final float GRID_TOP_OFFSET = 20f;
    public static final float GRID_ROW_OFFSET = 20f;
    public static final float LINE_OFFSET = 700f;
    public static final float LINE_Y_OFFSET = 700f;
    public static final float LOSE_LINE_OFFSET = 100f;
    public static final float CANNON_DEPTH = 100f;
    public static final float CANNON_Y_OFFSET = 400f;
    public static final float DANGER_MARGIN = 100f;
    public static final float START_Y = 700f;
    public static final float DESCEND_SPEED = 60f;
    // Classic: rows per second, and its fixed lose line and launcher.
    public static final float descendSpeed = 4f;
    /**
     * On that 40-unit grid, reachesBottom against 640 first holds once row 18 is filled: its
     * centre is at 40 + 34 * 18 = 652 and its lower edge at 672, while row 17's edge is at 638.
     */
    public static final float BASE_Y = 640f;
    public static final float loseY = 640f;
    public static final float launcherY = 700f;
    public static final float ROOF_Y = 0f;
    public static final float roofY = 0f;
    public static final float ROOF_EXTRA_WIDTH = 20f;
    public static final float roofExtraWidth = 20f;
    public static final float WARNING_LINE_EXTRA_WIDTH = 20f;
    public static final float warningLineExtraWidth = 20f;
    public static final float WARNING_LINE_Y_OFFSET = 0f;
    public static final float WARNING_LINE_OFFSET_Y = 0f;
    public static final float warningLineOffsetY = 0f;
    public static final float warningLineY = 640f;

    // HUD and popups.
    public static final float leftBorderX = -10f;
    public static final float leftBorderY = 0f;
    public static final float leftBorderWidth = 10f;
    public static final float leftBorderHeight = 800f;
    public static final float rightBorderOffsetX = 0f;
    public static final float rightBorderY = 0f;
    public static final float rightBorderWidth = 10f;
    public static final float rightBorderHeight = 800f;
    // messageX and messageY are the message's width and height.
    public static final float messageX = 400f;
    public static final float messageY = 60f;
    public static final float messageStackY = 420f;
    public static final float puzzleReplayX = 10f;
    public static final float puzzleReplayY = 665f;
    public static final float puzzleNextX = 380f;
    public static final float puzzleNextY = 665f;
    public static final float arcadeReplayX = 10f;
    public static final float arcadeReplayY = 665f;
    public static final float arcadeNextX = 380f;
    public static final float arcadeNextY = 665f;
    public static final float newGameButtonX = 270f;
    public static final float newGameButtonY = 725f;
    public static final float pauseBgOffsetX = 0f;
    /**
     * The background, resume, restart and exit entries step down 100 units each, from 150 to 450;
     * share and audio share y 560, with offsets 140 apart.
     */
    public static final float pauseBgY = 150f;
    public static final float pauseResumeOffsetX = 0f;
    public static final float pauseResumeY = 250f;
    public static final float pauseRestartOffsetX = 0f;
    public static final float pauseRestartY = 350f;
    public static final float pauseExitOffsetX = 0f;
    public static final float pauseExitY = 450f;
    public static final float pauseShareOffsetX = -70f;
    public static final float pauseShareY = 560f;
    public static final float pauseAudioOffsetX = 70f;
    public static final float pauseAudioY = 560f;
    public static final float popupMargin = 40f;

    // Main menu. The settings gear sits 150 left of the audio button.
    public static final float PUZZLE_BUTTON_X = 140f;
    public static final float PUZZLE_BUTTON_Y = 200f;
    public static final float CLASSIC_BUTTON_X = 140f;
    public static final float CLASSIC_BUTTON_Y = 280f;
    public static final float ARCADE_BUTTON_X = 140f;
    public static final float ARCADE_BUTTON_Y = 360f;
    public static final float FLOATING_BUTTON_X = 140f;
    public static final float FLOATING_BUTTON_Y = 440f;
    public static final float BLASTER_BUTTON_X = 140f;
    public static final float BLASTER_BUTTON_Y = 520f;
    public static final float POPPER_BUTTON_X = 140f;
    public static final float POPPER_BUTTON_Y = 600f;
    public static final float ADS_FREE_BUTTON_X = 30f;
    public static final float ADS_FREE_BUTTON_Y = 690f;
    public static final float RATE_BUTTON_X = 180f;
    public static final float RATE_BUTTON_Y = 690f;
    public static final float SHARE_BUTTON_X = 330f;
    public static final float SHARE_BUTTON_Y = 690f;
    public static final float AUDIO_BUTTON_X = 400f;
    public static final float AUDIO_BUTTON_Y = 20f;
    public static final float ADS_FREE_LABEL_X = 20f;
    public static final float ADS_FREE_LABEL_Y = 20f;
    public static final float RATE_LABEL_X = 20f;
    public static final float RATE_LABEL_Y = 20f;

    // Level select: 4 columns and 3 rows of 80 buttons with gaps of 20 and 40.
    public static final int COLUMN_COUNT = 4;
    public static final int ROW_COUNT = 3;
    public static final int BUTTON_SIZE = 80;
    public static final int CELL_WIDTH = 20;
    public static final int CELL_HEIGHT = 40;
    public static final float GRID_X = 50f;
    public static final int GRID_Y = 150;
    public static final float ARROW_SPACING = 120f;
    public static final float ARROW_Y = 640f;
    public static final float LABEL_Y_OFFSET = 25f;

    // New game screen: rows between its section labels at y 85, 260 and 420.
    public static final float sizeRowY = 170f;
    public static final float sizeRowOffsetY = 0f;
    public static final float buttonGapX = 10f;
    public static final float difficultyRowY = 340f;
    public static final float difficultyOffsetY = 0f;
    public static final float difficultyGapX = 10f;
    public static final float aimRowY = 510f;
    public static final float aimGapX = 20f;
    public static final float shareX = 30f;
    public static final float shareY = 700f;
    public static final float playX = 140f;
    public static final float playY = 600f;
    public static final float backX = 20f;
    public static final float backY = 20f;
    public static final float audioX = 400f;
    public static final float audioY = 20f;

    // Exit and rate screens.
    public static final float yesX = 60f;
    public static final float yesY = 320f;
    public static final float noX = 260f;
    public static final float noY = 320f;
    public static final float exitShareX = 200f;
    public static final float exitShareY = 440f;
    public static final float promoScale = 1f;
    public static final float promoY = 520f;
    /**
     * Rate and Later share x 140 and stand 110 apart vertically.
     */
    public static final float rateButtonX = 140f;
    public static final float rateButtonY = 450f;
    public static final float laterButtonX = 140f;
    public static final float laterButtonY = 560f;
    public static final float rateLabelOffsetX = 20f;
    public static final float rateLabelOffsetY = 20f;
    public static final float laterLabelOffsetX = 20f;
    public static final float laterLabelOffsetY = 20f;
    public static final float rateTextY = 150f;
    public static final float wellDoneY = 150f;
    public static final float rateLine1Y = 240f;
    public static final float rateLine2Y = 280f;
}
