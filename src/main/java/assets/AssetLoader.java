package assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import graphics.TextureAsset;

/**
 * Queues the game's files and hands out the ones already loaded.
 */
public class AssetLoader {
	private final AssetManager manager;

	public AssetLoader() {
		FileHandleResolver resolver = new InternalFileHandleResolver();
		manager = new AssetManager(resolver);
		manager.setLoader(TextureAsset.class, new TextureAssetLoader(resolver));
	}

	/**
	 * Returns the file's asset when it is loaded; otherwise queues it and returns null.
	 */
	public <T> T load(String file, Class<T> type) {
		if (manager.isLoaded(file, type)) {
			return manager.get(file, type);
		}
		manager.load(file, type);
		return null;
	}

	public boolean update() {
		return manager.update();
	}

	public void finishLoading() {
		manager.finishLoading();
	}

	public float getProgress() {
		return manager.getProgress();
	}

	public void dispose() {
		manager.dispose();
	}

	static class TextureAssetLoader extends SynchronousAssetLoader<TextureAsset, AssetLoaderParameters<TextureAsset>> {
		TextureAssetLoader(FileHandleResolver resolver) {
			super(resolver);
		}

		@Override
		public TextureAsset load(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<TextureAsset> parameter) {
			return new TextureAsset(file);
		}

		@Override
		public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<TextureAsset> parameter) {
			return null;
		}
	}
}
