/*
 * A label showing an integer that eases toward target.
 */
package com.games.bubble.beaver.shooter.ui;

public final class CounterLabel extends com.badlogic.gdx.scenes.scene2d.ui.Label {
    private float shown;
    public int target;

    private String prefix = "";
    public String suffix = "";

    public CounterLabel(int target, com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle style) {
        super("", style);
        this.target = target;
        shown = target;
        getText().append(target);
    }

    private void showValue(float value) {
        // Rebuilds the text only when the rounded value changes; adding 0.5 and then truncating
        // rounds to nearest for non-negative values.
        int valInt = (int) (shown + 0.5f);
        int newInt = (int) (value + 0.5f);
        if (valInt != newInt) {
            getText().setLength(0);
            getText().append(prefix);
            getText().append(newInt);
            getText().append(suffix);
            invalidateHierarchy();
        }

        shown = value;
    }

    /**
     * Jumps straight to target; assigning the public field instead lets act() ease toward it.
     */
    public void setTarget(int target) {
        this.target = target;
        showValue(target);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Closes a tenth of the gap on each act call and ignores delta: going from 0 toward 100 it
        // shows 10, 19, 27.
        showValue(shown + (target - shown) * 0.1f);
    }
}
