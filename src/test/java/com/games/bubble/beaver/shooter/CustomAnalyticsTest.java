/*
 * Checks that a level event built with one discrete parameter arrives at an HTTP receiver as one
 * comma-separated line. The test starts a local receiver on a free port that queues each body it
 * gets, points the analytics URL at it, sends the event, and waits up to ten seconds for that
 * line.
 */
package com.games.bubble.beaver.shooter;

import com.bubbles.main.AnalyticsReceiver;
import com.sun.net.httpserver.HttpServer;
import org.junit.Test;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

public class CustomAnalyticsTest {
	@Test
	public void levelEventReachesTheReceiverAsBuilt() throws Exception {
		TestGdx.start();
		LinkedBlockingQueue<String> received = new LinkedBlockingQueue<String>();
		// Port 0 lets the system pick a free port; received::add puts each body the receiver gets
		// on the queue.
		HttpServer receiver = AnalyticsReceiver.start(0, received::add);
		Constants.ANALYTICS_URL = "http://localhost:" + receiver.getAddress().getPort() + "/level-event-v1";
		CustomAnalytics.LevelEvent event = new CustomAnalytics.LevelEvent("win", "1", "Puzzle", 4);
		event.addParam("shots", CustomAnalytics.LevelEvent.ParamType.DISCRETE, 12);
		CustomAnalytics.send(event);
		// From the expected line: the constructor's "1", "Puzzle" and 4 come first, then "win",
		// then the parameter's name, 0 for DISCRETE, and its value 12. If nothing arrives, poll
		// gives null after ten seconds and the equality fails.
		assertEquals("1,Puzzle,4,win,shots,0,12", received.poll(10, TimeUnit.SECONDS));
		receiver.stop(0);
	}
}
