/*
 * Animated backdrop of faint circles drifting right in two rows of different size and speed. Each
 * row keeps its live circles in a doubly linked list of nodes and its spare Circle objects in a
 * pool. spawn takes one from the pool, tries up to ten random placements clear of the live ones,
 * and links it only if one fits. draw moves and draws each row, unlinks circles past x 480 back
 * into the pool, then calls spawn once per missing circle to refill the row toward capacity.
 */
package com.games.bubble.beaver.shooter.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.games.bubble.beaver.shooter.Assets;
import com.tornefen.util.MathUtil;

import java.util.LinkedList;

public final class CircleBackground
{
	// list of rows of circles
	Array<CircleRow> rows;

	public CircleBackground()
	{
		rows = new Array<CircleRow>();

		// 10 circles of radius 100–200 at speed 10, and 20 of radius 70–100 at speed 20.
		rows.add( new CircleRow( 10, 100.0f, 200.0f, 10.0f ) );
		rows.add( new CircleRow( 20, 70.0f, 100.0f, 20.0f ) );
	}

	public final void draw( Batch batch )
	{
		for ( CircleRow row: rows )
		{
			batch.setColor( 1.0f, 1.0f, 1.0f, 0.15f );

			// Frame movement for this row, scaled by frame time so speed is in units per second.
			float dx = Gdx.graphics.getDeltaTime() * row.speed;

			batch.begin();
			for ( CircleNode node = row.head; node != null; node = node.next )
			{
				Circle circle = node.circle;

				circle.x += dx;

				// Circles wholly left of the screen or past x 480 are not drawn but stay linked
				// and keep moving.
				if ( circle.x + ( circle.radius * 2.0f ) < 0 || circle.x > 480.0f )
				{
					continue;
				}

				float rad = circle.radius;
				batch.draw( row.texture, circle.x, circle.y, rad * 2.0f, rad * 2.0f );
			}
			batch.end();

			batch.setColor( 1.0f, 1.0f, 1.0f, 1.0f );

			// Unlinking inside this loop is allowed because the removed node keeps its own next
			// pointer, which the loop follows.
			for ( CircleNode node = row.head; node != null; node = node.next )
			{
				Circle circle = node.circle;

				// A second move in the same frame; together with the first, a row at speed 10
				// advances 20 units per second.
				circle.x += Gdx.graphics.getDeltaTime() * row.speed;

				if ( circle.x > 480.0f )
				{
					if ( node.prev != null )
					{
						node.prev.next = node.next;
					}
					else
					{
						row.head = node.next;
					}

					if ( node.next != null )
					{
						node.next.prev = node.prev;
					}
					else
					{
						row.tail = node.prev;
					}

					// The Circle returns to the pool for spawn to reuse; the dropped node is not
					// reused.
					node.circle = null;
					row.count--;
					row.circles.add( circle );
				}
			}

			// New circles start at x −480 to −50; a failed spawn leaves the row short until a
			// later frame retries.
			int diff = row.capacity - row.count;
			for ( int i = 0; i < diff; i++ )
			{
				row.spawn( -50.0f );
			}
		}
	}

	private static final class CircleRow
	{
		CircleNode head, tail;
		/**
		 * Number of linked nodes; the pool always holds capacity minus count circles.
		 */
		int count;

		float minRadius, maxRadius;

		int capacity;

		float speed;

		LinkedList<Circle> circles;

		TextureRegion texture;

		/**
		 * Fills the pool with capacity circles, then spawns with x up to 480 so the row starts
		 * spread across the screen instead of entering from the left.
		 */
		public CircleRow( int capacity, float minRadius, float maxRadius, float speed )
		{
			count = 0;

			this.minRadius = minRadius;
			this.maxRadius = maxRadius;

			this.capacity = capacity;
			this.speed = speed;
			circles = new LinkedList<Circle>();

			for ( int i = 0; i < capacity; i++ )
			{
				circles.add( new Circle() );
			}

			for ( int i = 0; i < capacity; i++ )
			{
				spawn( 480.0f );
			}

			texture = Assets.textures.atlas.findRegion( "circle" );
		}

		/**
		 * Callers never ask for more circles than capacity minus count, so the pool is not empty
		 * when popped.
		 */
		final void spawn( float baseX )
		{
			// skapa cirkel
			Circle circle = circles.pop();

			// finn platz
			boolean ok = false;
			int i = 0;

			// A candidate fails if it lies within the two radii plus 5 of any live circle: radii
			// 100 and 150 need a distance of at least 255.
			while ( !ok && i < 10 )
			{
				i++;
				ok = true;

				circle.x = MathUtil.random( -480.0f, baseX );
				circle.y = MathUtil.random( 0.0f, 800.0f );
				circle.radius = MathUtil.random( minRadius, maxRadius );

				for ( CircleNode node = head; node != null; node = node.next )
				{
					Circle other = node.circle;

					float xd = circle.x - other.x;
					float yd = circle.y - other.y;
					float rad = circle.radius + other.radius + 5;

					if ( ( xd * xd ) + ( yd * yd ) < ( rad * rad ) )
					{
						ok = false;
						break;
					}
				}
			}

			// After ten failed tries the circle goes back to the pool and count is unchanged.
			if ( ok )
			{
				CircleNode node = new CircleNode();
				node.circle = circle;

				if ( tail != null )
				{
					tail.next = node;
					node.prev = tail;
					tail = node;
				}
				else
				{
					head = tail = node;
				}
				count++;
			}
			else
			{
				circles.add( circle );
			}
		}
	}

	private static final class CircleNode
	{
		Circle circle;
		CircleNode next, prev;
	}

	private static final class Circle
	{
		float x;
		float y;
		float radius;
	}
}
