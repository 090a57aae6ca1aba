/*
 * Loads images for ImageViews by URL on a pool of ten worker threads, keeps up to 50 results in a
 * least-recently-used cache, and applies them on the handler's thread. display shows a cached
 * image at once or queues a download, and prefetch downloads with no view. pendingViews maps each
 * waiting target (a view, or for a prefetch the URL string itself) to its URL. deliverResult,
 * reached through handler messages with code 3, caches each result and gives it to one waiting
 * target, and a view that asks for a URL being prefetched takes over that entry so one download
 * serves it.
 */
package com.android.library.adfamily.common;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import com.android.library.adfamily.AdFamilySdk;

public class ImageLoader {
	
	// ATRIBUTOS
	private final static int IMAGE_CACHE = 50;
	
	private final Handler mainHandler;
	private ExecutorService executor;
	/**
	 * Waiting target to URL; view keys and URL-string keys from prefetch share this map.
	 */
	private final Map<Object, String> pendingViews;

	// LRU cache of loaded images, keyed by URL
	private final Map<String, LoadedImage> cache = new LinkedHashMap<String, LoadedImage>(IMAGE_CACHE, 0.75f, true) {

		// Called by LinkedHashMap after each put; the access-order flag makes get and put move an
		// entry to the youngest end, so the eldest is the least recently used.
		protected boolean removeEldestEntry(Map.Entry<String, LoadedImage> eldest) {
            return this.size() > ImageLoader.IMAGE_CACHE;
        }
		
	};
	
	private static ImageLoader instance;
	
	// CLASES
	private static class LoadedImage {
		
		String url;
		Drawable drawable;
		
		private LoadedImage(String url, Drawable drawable) {
			this.url = url;
			this.drawable = drawable;
		}
		
	}
	
	/**
	 * Passes finished images to deliverResult on the handler's thread, holding the loader only
	 * weakly.
	 */
	private static class LoaderHandler extends Handler {

		private final WeakReference<ImageLoader> loaderRef;

		private LoaderHandler(ImageLoader loader) {
			loaderRef = new WeakReference<ImageLoader>(loader);
		}

		public void handleMessage(Message msg) {
			// 3 is the code loadByType posts with each finished image.
			if (msg.what == 3) {
				loaderRef.get().deliverResult((LoadedImage) msg.obj);
			}
		}
		
	}
	
	// MÉTODOS
	// Installs a TLS context that uses the platform's default trust managers
	private static void initSslContext() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            // Sets the factory for every HttpsURLConnection created afterwards in the process, not
            // only for this loader.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (KeyManagementException e) {
        	e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
        	e.printStackTrace();
        }
    }
	
	private ImageLoader() {
		mainHandler = new LoaderHandler(this);
		// At most ten downloads run at once; further tasks wait in the pool's queue.
		executor = Executors.newFixedThreadPool(10);
		pendingViews = new HashMap<>();
		
		initSslContext();
	}
	
	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		
		return instance;
	}

    /**
     * Returns null for a non-200 response, a null stream or any exception, and callers treat null
     * as a failed load; the connection is disconnected in every case.
     */
    private Drawable downloadDrawable(String url) {
        HttpURLConnection urlConnection = null;

        try {
            URL urlObj = new URL(url);
            urlConnection = (HttpURLConnection) urlObj.openConnection();

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = urlConnection.getInputStream();

                if (in != null) {
                    return Drawable.createFromStream(in, null);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            AdFamilySdk.logError("URLCONNECTIONERROR", e);
            return null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
	
	// Caches the result and hands it to the first target waiting for its URL
	private synchronized void deliverResult(LoadedImage result) {
		cache.put(result.url, result);
		
		synchronized(pendingViews) {
			// Only the first matching target is served; other targets waiting for the same URL
			// stay in the map until a later display finds the URL cached.
			for (Map.Entry<Object, String> entry : pendingViews.entrySet()) {
				Object target = entry.getKey();
				String url = entry.getValue();
				
				if (url.equals(result.url)) {
					// A prefetch target is the URL String, so it is only removed, with no image
					// set.
					if (target instanceof ImageView) {
						ImageView view = (ImageView) target;
						view.setImageDrawable(result.drawable);
					}
					
					pendingViews.remove(target);
					// Leaving the loop right after the remove keeps the iterator from advancing
					// over the changed map.
					break;
				}
			}
		}
	}
	
	// Type 1 downloads the URL, type 2 decodes it as Base64 image data
	public void loadByType(int type, String url) {
		LoadedImage result;
		
		// Any other type does nothing.
		switch(type) {
		case 2:
			// The url argument carries the Base64 data itself, which also becomes the cache key.
			result = new LoadedImage(url, BitmapDecoder.decodeDrawable(url));
			// Results go through the handler rather than straight to deliverResult, so views are
			// changed only on the handler's thread.
			mainHandler.obtainMessage(3, result).sendToTarget();
			break;
		case 1:
			Drawable drawable = this.downloadDrawable(url);
			
			if (drawable == null) {
				// A failed prefetch gives up its place, so a later display loads the URL again
				synchronized(pendingViews) {
					pendingViews.remove(url);
				}
				return;
			}
			
			result = new LoadedImage(url, drawable);
			mainHandler.obtainMessage(3, result).sendToTarget();
			break;
		}
	}
	
	public void display(final ImageView view, final String url) {
		// containsKey does not count as an access, but the get below does, so a shown image
		// becomes the most recently used entry.
		if (this.cache.containsKey(url)) {
			// The view no longer waits for a URL it showed before
			synchronized(pendingViews) {
				pendingViews.remove(view);
			}
			view.setImageDrawable(this.cache.get(url).drawable);
		} else {
			synchronized(pendingViews) {
				// A prefetch for this URL is running: let the view take its place
				if (pendingViews.containsKey(url)) {
					pendingViews.remove(url);
					pendingViews.put(view, url);
					return;
				}				
			}

			// The view is added to pendingViews inside the task, just before the download, not on
			// the calling thread.
			executor.submit(new Runnable() {

				@Override
				public void run() {
					synchronized(pendingViews) {
						pendingViews.put(view, url);
					}

					loadByType(1, url);
				}
				
            });
		}
	}

    /**
     * Does nothing if the URL is cached; otherwise downloads it in the background with the URL
     * string as its own placeholder target, which display can later hand to a view.
     */
    public void prefetch(String url) {
        if (cache.containsKey(url)) {
            return;
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (pendingViews) {
                    pendingViews.put(url, url);
                }

                loadByType(1, url);
            }
        });
    }
	
}
