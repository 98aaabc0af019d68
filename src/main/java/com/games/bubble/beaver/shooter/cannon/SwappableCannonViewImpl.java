/*
 * Animates a cannon's two bubbles: the primary sits at (startX, baseY) and the secondary waits at
 * (endX, baseY + yOffset). A replace, started by beginReplace, fades the primary out, then slides
 * and grows the secondary along a straight line. A shoot, driven by shootState, hides the primary
 * at once and runs the same slide faster. update must run every frame, since it tracks the ground
 * level and advances both state machines, and draw only renders the positions and factors update
 * leaves behind.
 */
package com.games.bubble.beaver.shooter.cannon;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.tornefen.util.BubbleDrawer;

public final class SwappableCannonViewImpl implements SwappableCannonView {
	protected enum ShootState {
		PRIMARY_DISAPPEAR, SECONDARY_MOVE, NONE
	}
	protected enum ReplaceState {
		PRIMARY_FADE_OUT, SECONDARY_MOVE, NONE
	}
	
	/**
	 * Set from update's ground level on each call. It is 0 until the first update, so the
	 * constructor's currentY starts at yOffset.
	 */
	protected float baseY;
	
	protected float startX;
	protected float endX;
	protected float yOffset;
	
	// Values used for animation
	protected float currentX;
	protected float currentY;
	
	/**
	 * Multipliers on the drawn scale: primaryFactor falls from 1 to 0 while fading,
	 * secondaryFactor rises during a slide, and both reset to 1 when it ends.
	 */
	protected float primaryFactor;
	protected float secondaryFactor;
	protected float primaryScale;
	protected float secondaryScale;
	
	protected ReplaceState replaceState;
	protected ShootState shootState;
	
	protected TextureRegion primaryTexture;
	protected TextureRegion secondaryTexture;

	/**
	 * Durations use the same units as update's delta: 0.1 for each replace phase and 0.07 for the
	 * shoot slide.
	 */
	public final float replaceFadeDuration;
	public final float replaceMoveDuration;
	public final float shootMoveDuration;

	public SwappableCannonViewImpl(
			float startX, 
			float endX, 
			float yOffset, 
			float primaryScale, 
			float secondaryScale)
	{
		this.replaceState = ReplaceState.NONE;
		this.shootState = ShootState.NONE;
		
		this.primaryTexture = null;
		this.secondaryTexture = null;
		
		this.replaceFadeDuration = 0.1f;
		this.replaceMoveDuration = 0.1f;
		this.shootMoveDuration = 0.07f;
		
		this.startX = startX;
		this.endX = endX;
		this.yOffset = yOffset;
		
		this.secondaryScale = secondaryScale;
		this.primaryScale = primaryScale;
		
		this.currentX = this.endX;
		this.currentY = this.baseY + yOffset;
		
		this.primaryFactor = 1.0f;
		this.secondaryFactor = 1.0f;
	}

	@Override
	public final void beginReplace() {
		this.replaceState = ReplaceState.PRIMARY_FADE_OUT;
	}

	@Override
	public final void draw(Batch batch) {
		// Nothing is drawn until setTextures has supplied both images.
		if (primaryTexture == null || secondaryTexture == null)
			return;
		
		BubbleDrawer.drawBubble(batch, startX, baseY, primaryScale * primaryFactor, primaryTexture);
		// The secondary is drawn at primaryScale times secondaryScale, so a secondaryFactor of 1 /
		// secondaryScale brings it to the primary's full size.
		BubbleDrawer.drawBubble(batch, currentX, currentY, primaryScale * secondaryScale * secondaryFactor, secondaryTexture);
	}

	@Override
	public final void setTextures(TextureRegion primary, TextureRegion secondary) {
		// Textures passed while either animation runs are dropped, not queued, so the images stay
		// fixed until both states are NONE.
		if (replaceState == ReplaceState.NONE && shootState == ShootState.NONE) {
			primaryTexture = primary;
			secondaryTexture = secondary;		
		}
	}

	@Override
	public final void update(float delta, float y) {
		baseY = y;

		// The waiting secondary follows the ground each frame. Only a replace slide owns currentY,
		// because it sets currentY from the slope instead.
		if (this.replaceState != ReplaceState.SECONDARY_MOVE) {
			this.currentY = this.baseY + this.yOffset;
		}
		
		switch(this.replaceState) {
		case PRIMARY_FADE_OUT:{
			// Clamped at 0 so the exact-zero test below is reached. With delta 0.016 the factor
			// drops 0.16 a frame and hits 0 on the seventh frame.
			this.primaryFactor = Math.max(this.primaryFactor - (delta/this.replaceFadeDuration), 0.0f);
			if(this.primaryFactor == 0.0f){
				this.replaceState = ReplaceState.SECONDARY_MOVE;
			}
		}break;
			
		case SECONDARY_MOVE:{
			// The secondary moves on a straight line from (endX, baseY + yOffset) toward endX plus
			// the distance. Example with startX 100, endX 60 and yOffset 20: the slope is -0.5,
			// the target is 100, and currentY goes from baseY + 20 at x 60 to baseY at x 100. Each
			// frame covers delta / replaceMoveDuration of the distance, so a delta of 0.025 steps
			// 10 units.
			final float slope = (this.yOffset) / (this.endX - this.startX);
			
			float trueXDistance = Math.abs(this.startX - this.endX); // needed for linear interpolate of animation
			float percentageDifference = delta/this.replaceMoveDuration; // percentage difference
			this.currentX = Math.min(this.currentX + percentageDifference*trueXDistance, this.endX + trueXDistance);
			this.currentY = slope * (this.currentX - this.startX) + this.baseY;
			// The scale is taken one step ahead of currentX and capped at 1 / secondaryScale. With
			// secondaryScale 0.5 and currentX 70 in the example, (80 / 100) * 2 gives 1.6, which
			// draws at 0.8 of primaryScale.
			this.secondaryFactor = Math.min(((this.currentX+(percentageDifference*trueXDistance))/(this.endX + trueXDistance))*(1.0f/this.secondaryScale), (1.0f/this.secondaryScale));
			// Math.min returns the clamp value itself, so exact equality marks arrival. Positions
			// and factors then snap back, so the next textures start from rest.
			if(this.currentX == (this.endX + trueXDistance)){ // reached destination
				this.replaceState = ReplaceState.NONE;
				this.currentX = this.endX;
				this.currentY = this.baseY + this.yOffset;
				this.secondaryFactor = 1.0f;
				this.primaryFactor = 1.0f;
			}
		}break;

		case NONE:default:
			break;
		}
		
		switch(this.shootState) {		

		case PRIMARY_DISAPPEAR:{
			// The primary vanishes in one frame instead of fading, and the slide starts on the
			// next update.
			this.primaryFactor = 0.0f;
			this.shootState = ShootState.SECONDARY_MOVE;
		}break;
			
		case SECONDARY_MOVE:{
			final float slope = (this.yOffset) / (this.endX - this.startX);
			
			float trueXDistance = Math.abs(this.startX - this.endX); // needed for linear interpolate of animation
			// Uses the same path and scaling as the replace slide, but paced by shootMoveDuration,
			// about 1.4 times faster.
			float percentageDifference = delta/this.shootMoveDuration; // percentage difference
			this.currentX = Math.min(this.currentX + percentageDifference*trueXDistance, this.endX + trueXDistance);
			this.currentY = slope * (this.currentX - this.startX) + this.baseY;
			this.secondaryFactor = Math.min(((this.currentX+(percentageDifference*trueXDistance))/(this.endX + trueXDistance))*(1.0f/this.secondaryScale), (1.0f/this.secondaryScale));
			if(this.currentX == (this.endX + trueXDistance)){ // reached destination
				this.shootState = ShootState.NONE;
				this.currentX = this.endX;
				this.currentY = this.baseY + this.yOffset;
				this.secondaryFactor = 1.0f;
				this.primaryFactor = 1.0f;
			}
		}break;

		case NONE:default:
			break;
		}
	}

}
