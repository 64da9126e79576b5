package com.zalverel.adventurerunjnjn;

import android.view.MotionEvent;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: ./play SCRIPT runs this with -Dplay.script=FILE. It starts the game and plays the
 * script, one action a line: wait S, tap X Y, down X Y, move X Y, up X Y, back, pause, resume,
 * show, level N (loads level N as the level select does; a level of worlds 2-4 only while that
 * world is unlocked). Not a test: surefire leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    public static void main(String[] args) {
        // Running through JUnit lets Robolectric's runner set up Android before the script; every
        // failure's trace goes to stdout.
        Result r = new JUnitCore().run(Play.class);
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        // Exit status 1 when the script threw, so a calling shell sees the run fail.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        GameDriver game = new GameDriver();
        System.out.print(game.screen());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("play.script")))) {
            // A '#' starts a comment that runs to the end of the line.
            line = line.replaceAll("#.*", "").trim();
            if (line.isEmpty()) continue;
            String[] w = line.split("\\s+");
            switch (w[0]) {
                case "wait": game.idle(Float.parseFloat(w[1])); break;
                case "tap": game.tap(f(w[1]), f(w[2])); break;
                case "down": game.touch(MotionEvent.ACTION_DOWN, f(w[1]), f(w[2])); break;
                case "move": game.touch(MotionEvent.ACTION_MOVE, f(w[1]), f(w[2])); break;
                case "up": game.touch(MotionEvent.ACTION_UP, f(w[1]), f(w[2])); break;
                case "back": game.back(); break;
                case "pause": game.controller.pause().stop(); break;
                case "resume": game.controller.restart().resume(); break;
                // A locked level is still echoed and redrawn, with this note added to the echoed
                // line.
                case "level": if (!game.load(Integer.parseInt(w[1]))) line += "  (locked: its world is not unlocked; nothing loaded)"; break;
                case "show": break;
                // An unknown action is reported but not echoed, and the screen is not redrawn.
                default: System.out.println("unknown action: " + line); continue;
            }
            System.out.println("> " + line);
            System.out.print(game.screen());
        }
    }

    private static float f(String s) {
        return Float.parseFloat(s);
    }
}
