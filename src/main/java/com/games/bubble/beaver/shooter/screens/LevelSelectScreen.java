/*
 * Draws a paged grid of level buttons and leaves the level count, the unlocked level and what
 * selecting a level does to subclasses. buildUi sets up the background, the prev/next arrows and
 * levelsGroup, opens on the page holding the newest unlocked level, and sets the game state screen
 * to OTHER. Each arrow click moves levelPage by one, redraws the grid through showPage and resets
 * arrow visibility through updateArrows. showPage rebuilds all of levelsGroup on every call, and a
 * level click passes the 1-based level number to selectLevel.
 */
package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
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

public abstract class LevelSelectScreen extends BaseScreen {
    /**
     * Zero-based index of the page shown, set in buildUi and by the arrow clicks.
     */
    int levelPage;
    Group rootGroup;
    Group levelsGroup;
    Image prevButton;
    Image nextButton;

    /**
     * Cell (i, j) sits at gridX + (buttonSize + cellWidth) * i, gridY + (buttonSize + cellHeight)
     * * j, so cellWidth and cellHeight act as the gaps added to each button's size.
     */
    int gridY = Constants.GRID_Y;
    int rowCount = Constants.ROW_COUNT;
    int columnCount = Constants.COLUMN_COUNT;
    int cellWidth = Constants.CELL_WIDTH;
    int cellHeight = Constants.CELL_HEIGHT;
    int buttonSize = Constants.BUTTON_SIZE;
    float gridX = Constants.GRID_X;
    Skin skin = Assets.skin;

    @Override
    public final void buildUi(Group root) {
        // The banner is hidden on this screen unless ads were bought off; a level click shows it
        // again under the same test.
        if (!Settings.getInstance().getBoolean(PurchaseService.PurchaseItems.FREE_ADS.productId, false)) {
            Ads.setBannerVisible(false);
        }
        this.levelsGroup = new Group();

        this.rootGroup = root;

        // The title image is added only when addBackground returns false.
        if (!BackgroundTextures.addBackground(this.rootGroup, BackgroundTextures.Texture.LEVELS_MENU)) {
            Image title = new Image(new TextureRegionDrawable(
                    Assets.skin.getAtlas().findRegion("levels/level-challange-lbl")));
            title.setPosition(240.0f - title.getWidth() / 2, 30);
            this.rootGroup.addActor(title);
        }

        this.prevButton = ButtonFactory.createButton("levels/slider-prev-level-btn", 0, 0);
        this.prevButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // levelPage stays in range because updateArrows hides prev on page 0 and next on
                // the last page.
                levelPage = levelPage - 1;
                showPage(levelPage);
                updateArrows();
            }
        });
        // The two arrows sit around the horizontal centre ViewScale.scale / 2: prev's right edge
        // and next's left edge each lie ARROW_SPACING / 2 from it.
        this.prevButton.setPosition(
                (ViewScale.scale / 2.0F - Constants.ARROW_SPACING / 2) - this.prevButton.getWidth(),
                Constants.ARROW_Y);


        this.nextButton = ButtonFactory.createButton("levels/slider-next-level-btn", 0, Constants.ARROW_Y);
        this.nextButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                levelPage = levelPage + 1;
                showPage(levelPage);
                updateArrows();
            }
        });
        this.nextButton.setPosition(ViewScale.scale / 2.0F + Constants.ARROW_SPACING / 2, Constants.ARROW_Y);

        // Both arrows start hidden, and updateArrows below shows the ones the opening page needs.
        this.prevButton.setVisible(false);
        this.nextButton.setVisible(false);

        this.rootGroup.addActor(this.levelsGroup);
        this.rootGroup.addActor(this.prevButton);
        this.rootGroup.addActor(this.nextButton);

        // levelPage must be set before updateArrows runs, because that method reads it.
        this.levelPage = currentPage();
        showPage(currentPage());
        updateArrows();

        GameState.getInstance().set(GameState.Screen.OTHER, 0, 0);
    }

    /**
     * Page 0 sets only next (when a later page holds levels), the last page only prev, and other
     * pages both. The last index is ceil(levelCount / perPage) - 1. With 12 per page, 30 levels
     * give 2 and 24 give 1.
     */
    public void updateArrows() {
        if (levelPage <= 0) {
            this.prevButton.setVisible(false);
            // On page 0, next is shown only when the levels exceed one page; with 12 per page, 12
            // levels keep it hidden and 13 show it.
            this.nextButton.setVisible(levelCount() > columnCount * rowCount);
        } else if (levelPage == (
                levelCount() % (columnCount * rowCount) != 0 ? levelCount() / (columnCount * rowCount)
                        : (levelCount() / (columnCount * rowCount)) - 1)) {
            this.prevButton.setVisible(true);
            this.nextButton.setVisible(false);
        } else {
            this.prevButton.setVisible(true);
            this.nextButton.setVisible(true);
        }
    }

    public void showPage(int page) {
        // The group is cleared first, so switching pages leaves no buttons or labels from the
        // previous page.
        levelsGroup.clear();
        for (int i = 0; i < columnCount; i++) {
            for (int j = 0; j < rowCount; j++) {
                // Levels fill each row left to right within a page. With 4 columns and 3 rows,
                // page 1, row 2, column 3 gives 1*12 + 2*4 + 3 = 23.
                int index = (((page * rowCount) * columnCount) + (j * columnCount)) + i;
                // Cells beyond the last level are skipped, so the last page may be only partly
                // filled.
                if (index < levelCount()) {
                    Group button;
                    // unlockedLevel is compared as a 0-based index: lower indices are completed,
                    // an equal index is the new level, and higher indices are locked.
                    if (index < unlockedLevel()) {
                        button = createLevelButton(index, "levels/level-complete-btn", true);
                    } else if (index == unlockedLevel()) {
                        button = createLevelButton(index, "levels/level-new-btn", true);
                    } else {
                        // Locked buttons accept touches only when DeviceInfo.isDebug() returns
                        // true.
                        button = createLevelButton(index, "levels/level-lock-btn", DeviceInfo.isDebug());
                    }

                    Vector2 buttonLoc = new Vector2(
                            gridX + (buttonSize + cellWidth) * i,
                            gridY + (buttonSize + cellHeight) * j);
                    button.setPosition(buttonLoc.x, buttonLoc.y);

                    Label label;
                    Label.LabelStyle labelStyle = new Label.LabelStyle();
                    labelStyle.font = Assets.font;

                    // Each state's number is shown only when its Constants flag is true; otherwise
                    // an empty label is still added for the cell.
                    if ((index < unlockedLevel() && Constants.SHOW_COMPLETED_NUMBER)
                            || (index == unlockedLevel() && Constants.SHOW_NEW_NUMBER)
                            || (index > unlockedLevel() && Constants.SHOW_LOCKED_NUMBER)
                            ) {
                        // ++index turns the 0-based index into the displayed 1-based number. index
                        // is not read again in this cell.
                        label = new Label(String.valueOf(++index), labelStyle);
                    } else {
                        label = new Label("", labelStyle);
                    }

                    label.setTouchable(Touchable.disabled);

                    // The label is centred on the button's width and placed LABEL_Y_OFFSET above
                    // the button's y.
                    label.setPosition(
                            buttonLoc.x + (button.getWidth() / 2) - (label.getWidth() / 2),
                            buttonLoc.y + Constants.LABEL_Y_OFFSET);

                    levelsGroup.addActor(button);
                    levelsGroup.addActor(label);
                }
            }
        }
    }

    private Group createLevelButton(final int levelIndex, String textureKey, boolean enabled) {
        Image button = ButtonFactory.createButton(textureKey, 0, 0);
        Group levelGroup = new Group();

        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!Settings.getInstance().getBoolean(PurchaseService.PurchaseItems.FREE_ADS.productId, false)) {
                    Ads.setBannerVisible(true);
                }

                // levelIndex is 0-based, so selectLevel receives the 1-based number shown on the
                // button.
                selectLevel(levelIndex + 1);
            }
        });

        // In scene2d, a disabled button is still drawn but receives no touch input.
        button.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
        levelGroup.addActor(button);
        // The group takes the button's size so that showPage can centre the label with
        // button.getWidth().
        levelGroup.setWidth(button.getWidth());
        levelGroup.setHeight(button.getHeight());
        return levelGroup;
    }

    @Override
    protected final void onBack() {
        // Back always opens a new main menu screen.
        GameHub.instance.setScreen(new MainMenuScreen());
    }

    /**
     * Opens on the page holding index unlockedLevel, capped at the last level. With 12 per page,
     * unlockedLevel 11 gives page 0 and 12 gives page 1.
     */
    private int currentPage() {
        // With 30 levels and unlockedLevel 30, the min gives 29, which with 12 per page lands on
        // page 2.
        int newest = Math.min(unlockedLevel(), levelCount() - 1);
        // For a non-negative newest, both branches equal newest / (columnCount * rowCount); for
        // example, newest 23 gives 24 / 12 - 1 = 1.
        return (newest + 1) % (columnCount * rowCount) == 0
                ? ((newest + 1) / (columnCount * rowCount)) - 1
                : (newest + 1) / (columnCount * rowCount);
    }

    /**
     * Receives the 1-based level number of the clicked button.
     */
    public abstract void selectLevel(int level);

    /**
     * Zero-based index of the newest playable level; every lower index is shown as completed.
     */
    public abstract int unlockedLevel();

    /**
     * Total number of levels; it sets how many pages exist and which cells are filled.
     */
    public abstract int levelCount();
}
