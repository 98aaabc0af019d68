package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.c;
import com.badlogic.gdx.scenes.scene2d.ui.d;
import com.badlogic.gdx.scenes.scene2d.ui.e;
import com.badlogic.gdx.scenes.scene2d.utils.b;
import com.badlogic.gdx.scenes.scene2d.utils.h;
import com.tornefen.services.Ads;
import com.tornefen.services.DeviceInfo;
import com.tornefen.services.PurchaseService;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.BackgroundTextures;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.GameHub;
import com.games.bubble.beaver.shooter.GameState;
import com.games.bubble.beaver.shooter.Settings;
import com.games.bubble.beaver.shooter.ui.ButtonFactory;

/**
 * Paged grid of level buttons, columnCount * rowCount levels per page. Subclasses supply the level
 * count, the unlocked index and the action on selecting a level.
 */
public abstract class LevelSelectScreen extends BaseScreen {
    int levelPage;
    Group stage2;
    Group levelsGroup;
    c prevButton;
    c nextButton;

    int gridY = Constants.GRID_Y;
    int rowCount = Constants.ROW_COUNT;
    int columnCount = Constants.COLUMN_COUNT;
    int cellWidth = Constants.CELL_WIDTH;
    int cellHeight = Constants.CELL_HEIGHT;
    int buttonSize = Constants.BUTTON_SIZE;
    float gridX = Constants.GRID_X;
    e labelStyle = Assets.labelStyle;

    @Override
    public final void buildUi(Group stage) {
        // Ads are off on this screen unless free-ads was bought. A level button switches them back
        // on.
        if (!Settings.getInstance().getBoolean(PurchaseService.PurchaseItems.FREE_ADS.key, false)) {
            Ads.setEnabled(false);
        }
        this.levelsGroup = new Group();

        this.stage2 = stage;

        // The title is added only when no background was added for this menu.
        if (!BackgroundTextures.addBackground(this.stage2, BackgroundTextures.Texture.LEVELS_MENU)) {
            c title = new c(new h(
                    Assets.labelStyle.b_3.a("levels/level-challange-lbl")));
            title.a(240.0f - title.f() / 2, 30);
            this.stage2.addActor(title);
        }

        this.prevButton = ButtonFactory.createButton("levels/slider-prev-level-btn", 0, 0);
        this.prevButton.a(new b() {
            @Override
            public void a(InputEvent event) {
                levelPage = levelPage - 1;
                showPage(levelPage);
                updateArrows();
            }
        });
        this.prevButton.a(
                (ViewScale.scale / 2.0F - Constants.ARROW_SPACING / 2) - this.prevButton.f(),
                Constants.ARROW_Y);


        this.nextButton = ButtonFactory.createButton("levels/slider-next-level-btn", 0, Constants.ARROW_Y);
        this.nextButton.a(new b() {
            @Override
            public void a(InputEvent event) {
                levelPage = levelPage + 1;
                showPage(levelPage);
                updateArrows();
            }
        });
        this.nextButton.a(ViewScale.scale / 2.0F + Constants.ARROW_SPACING / 2, Constants.ARROW_Y);

        // updateArrows sets both flags again once the opening page is shown.
        this.prevButton.g_3 = false;
        this.nextButton.g_3 = false;

        this.stage2.addActor(this.levelsGroup);
        this.stage2.addActor(this.prevButton);
        this.stage2.addActor(this.nextButton);

        // levelPage is set before showPage and updateArrows, so the arrows match the opening page.
        this.levelPage = currentPage();
        showPage(currentPage());
        updateArrows();

        GameState.getInstance().setScreen(GameState.Screen.OTHER, 0, 0);
    }

    /**
     * Page 0 sets only next, the last page only prev, and other pages both. The last index is
     * ceil(levelCount / perPage) - 1. With 12 per page, 30 levels give 2 and 24 give 1.
     */
    public void updateArrows() {
        if (levelPage <= 0) {
            this.prevButton.g_3 = false;
            this.nextButton.g_3 = true;
        } else if (levelPage == (
                levelCount() % (columnCount * rowCount) != 0 ? levelCount() / (columnCount * rowCount)
                        : (levelCount() / (columnCount * rowCount)) - 1)) {
            this.prevButton.g_3 = true;
            this.nextButton.g_3 = false;
        } else {
            this.prevButton.g_3 = true;
            this.nextButton.g_3 = true;
        }
    }

    /**
     * i is the column and j the row. Index = page*perPage + j*columnCount + i. With 4 columns, 3
     * rows, page 1, row 2 and column 3, that is 12 + 8 + 3 = 23. Cells at or past levelCount stay
     * empty.
     */
    public void showPage(int page) {
        levelsGroup.e();
        for (int i = 0; i < columnCount; i++) {
            for (int j = 0; j < rowCount; j++) {
                int count = (((page * rowCount) * columnCount) + (j * columnCount)) + i;
                if (count < levelCount()) {
                    Group button;
                    // Indices below unlockedLevel count as complete, and the one equal to it is
                    // the newest. Higher ones are locked and touchable only when
                    // DeviceInfo.isDebug() is true.
                    if (count < unlockedLevel()) {
                        button = createLevelButton(count, "levels/level-complete-btn", true);
                    } else if (count == unlockedLevel()) {
                        button = createLevelButton(count, "levels/level-new-btn", true);
                    } else {
                        button = createLevelButton(count, "levels/level-lock-btn", DeviceInfo.isDebug());
                    }

                    Vector2 buttonLoc = new Vector2(
                            gridX + (buttonSize + cellWidth) * i,
                            gridY + (buttonSize + cellHeight) * j);
                    button.a(buttonLoc.x, buttonLoc.y);

                    d label;
                    d.a labelStyle = new d.a();
                    labelStyle.a = Assets.font;

                    if ((count < unlockedLevel() && Constants.SHOW_COMPLETED_NUMBER)
                            || (count == unlockedLevel() && Constants.SHOW_NEW_NUMBER)
                            || (count > unlockedLevel() && Constants.SHOW_LOCKED_NUMBER)
                            ) {
                        // ++count turns the 0-based index into the displayed 1-based number. count
                        // is not read again in this cell.
                        label = new d(String.valueOf(++count), labelStyle);
                    } else {
                        label = new d("", labelStyle);
                    }

                    // The label ignores touches, so taps reach the button beneath it.
                    label.touchable = Touchable.disabled;

                    label.a(
                            buttonLoc.x + (button.f() / 2) - (label.f() / 2),
                            buttonLoc.y + Constants.LABEL_Y_OFFSET);

                    levelsGroup.addActor(button);
                    levelsGroup.addActor(label);
                }
            }
        }
    }

    private Group createLevelButton(final int levelIndex, String textureKey, boolean enabled) {
        c button = ButtonFactory.createButton(textureKey, 0, 0);
        Group levelGroup = new Group();

        button.a(new b() {
            @Override
            public void a(InputEvent event) {
                if (!Settings.getInstance().getBoolean(PurchaseService.PurchaseItems.FREE_ADS.key, false)) {
                    Ads.setEnabled(true);
                }

                // selectLevel receives a 1-based level number.
                selectLevel(levelIndex + 1);
            }
        });

        button.touchable = enabled ? Touchable.enabled : Touchable.disabled;
        levelGroup.addActor(button);
        levelGroup.b(button.f());
        levelGroup.c(button.g());
        return levelGroup;
    }

    @Override
    protected final void onBack() {
        GameHub.instance.setScreen(new MainMenuScreen());
    }

    /**
     * Opens on the page holding index unlockedLevel. With 12 per page, unlockedLevel 11 gives page
     * 0 and 12 gives page 1.
     */
    private int currentPage() {
        return (unlockedLevel() + 1) % (columnCount * rowCount) == 0
                ? ((unlockedLevel() + 1) / (columnCount * rowCount)) - 1
                : (unlockedLevel() + 1) / (columnCount * rowCount);
    }

    public abstract void selectLevel(int i);

    public abstract int unlockedLevel();

    public abstract int levelCount();
}
