package com.games.bubble.beaver.shooter;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.bubbles.main.PromoServer;
import com.games.bubble.beaver.shooter.games.GameMode;
import com.tornefen.util.InputState;
import com.sun.net.httpserver.HttpServer;
import com.tornefen.services.CrossPromotionService;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

/**
 * Test side: libGDX's headless backend with a stand-in for the GPU (GUIDE decision 7): every int
 * GL call answers 1, so textures, batches and fonts can be made. No loop runs: a test runs the
 * frames and the posted runnables it needs, on its own thread.
 */
public final class TestGdx {
	public static void start() {
		if (Gdx.app instanceof HeadlessApplication) {
			return;
		}
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1;
		config.preferencesDirectory = ".prefs-test/";
		new HeadlessApplication(new ApplicationAdapter() {}, config);
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
				(proxy, method, args) -> {
					if (args != null) {
						for (Object arg : args) {
							if (arg instanceof IntBuffer) {
								((IntBuffer) arg).put(((IntBuffer) arg).position(), 1);
							}
						}
					}
					Class<?> type = method.getReturnType();
					return type == int.class ? 1 : type == String.class ? "" : type == boolean.class ? false
							: type == float.class ? 0f : null;
				});
		Settings.getPreferences().clear();
		// A cold test JVM can take longer than libGDX's 1 s to answer a local stand-in's first request.
		HttpRequestBuilder.defaultTimeout = 10000;
	}

	/**
	 * Starts the game as the launchers do and runs frames until the assets are loaded and the
	 * splash has given way to the main menu.
	 */
	public static GameHub startGame() {
		start();
		GameHub hub = new GameHub();
		hub.create();
		while (!Assets.manager.update()) {
			Thread.yield();
		}
		hub.render();
		return hub;
	}

	/**
	 * Runs the given frames of the current screen and what was posted meanwhile.
	 */
	public static void frames(int count, float delta) {
		for (int i = 0; i < count; i++) {
			((HeadlessApplication) Gdx.app).executeRunnables();
			GameHub.instance.getScreen().render(delta);
		}
	}

	/**
	 * A tap on the actor: every click listener it holds is told of it.
	 */
	public static void click(Actor actor) {
		InputEvent event = new InputEvent();
		event.setType(InputEvent.Type.touchUp);
		event.setStage(actor.getStage());
		event.setTarget(actor);
		event.setListenerActor(actor);
		for (EventListener listener : actor.getListeners()) {
			if (listener instanceof ClickListener) {
				((ClickListener) listener).clicked(event, actor.getWidth() / 2, actor.getHeight() / 2);
			}
		}
	}

	/**
	 * A finger on the game, then its release at (x, y), as a player fires; then the frames after.
	 */
	public static void shoot(GameMode game, float x, float y, int frames, float delta) {
		InputState input = game.getInputState();
		input.position.set(x, y);
		input.pressed = true;
		frames(1, delta);
		input.pressed = false;
		input.released = true;
		frames(frames, delta);
	}

	/**
	 * The first of the group's children of that type.
	 */
	public static <T extends Actor> T find(Group group, Class<T> type) {
		for (Actor actor : group.getChildren()) {
			if (type.isInstance(actor)) {
				return type.cast(actor);
			}
		}
		return null;
	}

	/**
	 * The image, at any depth in the group, that shows the atlas region of that name.
	 */
	public static Image image(Group group, String region) {
		for (Actor actor : group.getChildren()) {
			if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion() == Assets.atlas.findRegion(region)) {
				return (Image) actor;
			}
			if (actor instanceof Group && image((Group) actor, region) != null) {
				return image((Group) actor, region);
			}
		}
		return null;
	}

	/**
	 * Points the game at the promo server's stand-in, started on a free port, and fetches its two
	 * campaigns, running the image callbacks until both are cached; the server is stopped after.
	 */
	public static void fetchPromos() throws Exception {
		start();
		HttpServer server = PromoServer.start(0);
		Constants.SERVER_URL = "http://localhost:" + server.getAddress().getPort();
		promoCache().clear();
		CrossPromotionService.requestConfig();
		runUntil(() -> promoCache().size >= 2);
		server.stop(0);
	}

	public interface Condition {
		boolean met() throws Exception;
	}

	/**
	 * Runs what the loads post until the condition is met, for ten seconds at most.
	 */
	public static void runUntil(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.met() && System.currentTimeMillis() < end) {
			((HeadlessApplication) Gdx.app).executeRunnables();
			Thread.yield();
		}
	}

	/**
	 * The promos CrossPromotionService holds in memory; emptied, they are as a new start finds them.
	 */
	public static Array<?> promoCache() throws Exception {
		Field cache = CrossPromotionService.class.getDeclaredField("cache");
		cache.setAccessible(true);
		return (Array<?>) cache.get(null);
	}
}
