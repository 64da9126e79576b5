/*
 * Box2D Body subclass adding three int fields. Its constructor only forwards the world and the
 * native address.
 */
package com.zalverel.adventurerunjnjn.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

public class LineBody extends Body{
	public int yy;
	public int start, end;
	
	protected LineBody(World world, long addr) {
		super(world, addr);
	}
	
}
