package dalbelio.doodlegod;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
