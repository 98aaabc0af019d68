package com.games.bubble.beaver.shooter;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

/**
 * Fragments thrown up from a point that fall and shrink away, at most maxParticles at once. Each
 * fragment draws the region it was spawned with; the region given to the constructor is not drawn.
 */
public class BurstEffect {
	private static final float LIFETIME = 0.8f;
	private static final float GRAVITY = 1200f;

	private final TextureRegion[] regions;
	private final float[] x, y, velocityX, velocityY, life;
	private int count;

	public BurstEffect(TextureRegion region, int maxParticles) {
		regions = new TextureRegion[maxParticles];
		x = new float[maxParticles];
		y = new float[maxParticles];
		velocityX = new float[maxParticles];
		velocityY = new float[maxParticles];
		life = new float[maxParticles];
	}

	/**
	 * Throws count fragments of region from (x, y). Fragments beyond the capacity are not thrown.
	 */
	public void spawn(TextureRegion region, float x, float y, int count) {
		for (int i = 0; i < count && this.count < regions.length; i++, this.count++) {
			int p = this.count;
			regions[p] = region;
			this.x[p] = x;
			this.y[p] = y;
			// Up the y-down view, spread to both sides.
			velocityX[p] = MathUtils.random(-150f, 150f);
			velocityY[p] = MathUtils.random(-400f, -150f);
			life[p] = LIFETIME;
		}
	}

	public void update(float dt) {
		for (int p = count - 1; p >= 0; p--) {
			life[p] -= dt;
			if (life[p] <= 0) {
				// The last fragment takes the place of the spent one.
				count--;
				regions[p] = regions[count];
				x[p] = x[count];
				y[p] = y[count];
				velocityX[p] = velocityX[count];
				velocityY[p] = velocityY[count];
				life[p] = life[count];
				regions[count] = null;
				continue;
			}
			velocityY[p] += GRAVITY * dt;
			x[p] += velocityX[p] * dt;
			y[p] += velocityY[p] * dt;
		}
	}

	/** Fragments start at half their region's size and shrink to nothing over their life. */
	public void draw(Batch batch) {
		for (int p = 0; p < count; p++) {
			float scale = 0.5f * life[p] / LIFETIME;
			float width = regions[p].getRegionWidth() * scale;
			float height = regions[p].getRegionHeight() * scale;
			batch.draw(regions[p], x[p] - width / 2, y[p] - height / 2, width, height);
		}
	}
}
