/*
 * Creates ground bodies for the level, each tagged with user data "ground". From a TMX map object
 * it makes either a box or a sloped line. It also makes flat lines, either from tile units or from
 * pixel values. Y values taken from the map are mirrored by subtracting them from 704 (22*32).
 */
package com.zalverel.adventurerunjnjn.object;

import android.util.Log;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.extension.tmx.TMXObjectProperty;
import org.andengine.extension.tmx.TMXProperties;

public class Physics {

	public static void createBody(TMXObject tmxObject,
			PhysicsWorld physicsWorld, FixtureDef FIXTURE_DEF,
			FixtureDef FIXTURE_SLOPING) {
		Body bBag;
		TMXProperties<TMXObjectProperty> pr = tmxObject
				.getTMXObjectProperties();
		// The first property marks a slope: "-1" descends, "1" ascends
		if (pr.size() != 0) {
			if (pr.get(0).getValue().equals("-1")) {

				// Descending line: the left end uses y and the right end uses y + height, and the
				// left end is also lowered by 1 px. For example, x=0, y=100, w=64, h=32 gives a
				// line from (0,603) to (64,572).
				bBag = PhysicsFactory.createLineBody(physicsWorld,
						tmxObject.getX(), 22 * 32 - (tmxObject.getY()) - 1
						, tmxObject.getX()
								+ tmxObject.getWidth(), 22 * 32
								- (tmxObject.getY() + tmxObject.getHeight()), FIXTURE_SLOPING);

				bBag.setUserData("ground");

			} else if (pr.get(0).getValue().equals("1")) {
				// Ascending line, the mirror of the one above. A property value other than "-1" or
				// "1" creates no body at all.
				bBag = PhysicsFactory.createLineBody(physicsWorld,tmxObject.getX(), 22*32 -(tmxObject.getY()+tmxObject.getHeight()),
						tmxObject.getX()+tmxObject.getWidth(),22*32 -(tmxObject.getY())-1, FIXTURE_SLOPING);
				
				bBag.setUserData("ground");
			}
		} else {

			// With no properties, the box is centred on the object. For example, x=0, y=100, w=64,
			// h=32 gives a centre of (32,572).
			bBag = PhysicsFactory.createBoxBody(physicsWorld,
					tmxObject.getX() + (tmxObject.getWidth() / 2),
					22 * 32 -(tmxObject.getY() + (tmxObject.getHeight() / 2)),
					tmxObject.getWidth(), tmxObject.getHeight(),
					BodyDef.BodyType.StaticBody, FIXTURE_DEF);
			bBag.setUserData("ground");
		}
	}

	public static Body createLineBody(int i, int start, int end,
			PhysicsWorld physicsWorld, FixtureDef FIXTURE_DEF,
			FixtureDef FIXTURE_COIN) {
		// Tile units are multiplied by 32 and raised 2 px. For example, i=3, start=2, end=5 gives
		// a line at y=610 from x=64 to x=160.
		Body bBag = PhysicsFactory.createLineBody(physicsWorld, start
				* 32, 22 * 32
				- i * 32 + 2, end * 32, 22 * 32
				- i * 32 + 2, FIXTURE_DEF);
		
		bBag.setUserData("ground");
		return bBag;
	}
	
	public static Body createLineBody(float i, float start, float end,
			PhysicsWorld physicsWorld, FixtureDef FIXTURE_DEF,
			FixtureDef FIXTURE_COIN) {
		 // Logs the three values at error level under the tag "aa" on every call.
		 Log.e("aa", (i)+" "+start+" "+end);
		// This overload takes pixel values and passes them on as they are, like the int overload;
		// the factory converts them to metres.
		Body bBag = PhysicsFactory.createLineBody(physicsWorld, start, i, end, i, FIXTURE_DEF);
		
		bBag.setUserData("ground");
		return bBag;
	}
}
