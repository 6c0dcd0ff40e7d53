/*
 * Shows the live android.hardware.Camera preview in this TextureView and pushes each NV21 preview
 * frame to the Sink.Video of the bound Call. The lifecycle calls (onBind, onStart, onStop,
 * onUnbind), the surface callbacks and the public requests only post messages to a SenderHandler
 * on a dedicated HandlerThread. That thread runs the synchronized
 * doStart/doStop/doPause/doResume/doSnapshot/doOcr methods one at a time. Capture begins only once
 * the producer is started, the surface texture exists and a camera source is set. While paused,
 * the last frame is pushed again on a framerate-based timer. Camera state is reported over the
 * data channel through DataChannelAction and to an optional OnCameraCallback on the UI thread.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.media.ExifInterface;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.model.DataChannelAction;
import com.lanmezo.universal.internal.ocr.OcrClient;
import com.lanmezo.universal.internal.service.UniversalService;
import com.lanmezo.universal.internal.util.Util;
import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.util.Trace;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.WeakHashMap;

import net.midanex.sdk.Call;
import net.midanex.sdk.DataChannelModule;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.Sink;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.VideoProducer;
import net.midanex.sdk.internal.view.VideoProducerCameraView;
import net.midanex.sdk.util.CameraUtils;
import net.midanex.sdk.util.Logger;
import net.midanex.sdk.util.ScaleType;

/**
 * Acts both as the preview surface and as the frame producer; settings made through the setters
 * are stored in parameters, so the next doStart applies them to a new camera, and they are also
 * applied at once to any open camera.
 */
public class MyVideoProducerCameraView extends TextureView implements MyVideoProducer, TextureView.SurfaceTextureListener,
		Camera.PreviewCallback, MyScaleGestureDetector.OnScaleCallback, VideoProducer {
	private static final Logger log = Logger.VIDEO_PRODUCER;

	/**
	 * Set in onBind and cleared in onUnbind; while it is null, sendFrame and sendPause drop
	 * frames.
	 */
	private Sink.Video sink;
	/**
	 * A new instance is made on every onStart and dropped on onStop; when it is null, the public
	 * requests post nothing.
	 */
	private SenderHandler senderHandler;
	/**
	 * Assigned only after the preview has started in doStart, and cleared before release in doStop
	 * or after a failed resume.
	 */
	private Camera camera;
	/**
	 * Preview size in the camera's own orientation; it gives the width and height of every pushed
	 * frame and of snapshot().
	 */
	private Camera.Size previewSizeRaw;
	private boolean isStarted;
	private boolean isCapturing;
	private boolean isPaused;
	private boolean isSurfaceAvailable;
    private DataChannelModule dc;

    private Handler uiHandler;
	private String who;
	/**
	 * Rotation in degrees from CameraUtils for the current source and display; it is sent with
	 * each frame and applied by snapshot().
	 */
	private int internalCorrection;
	/**
	 * previewSizeRaw with width and height swapped to match the screen; null whenever not
	 * capturing, which hides the content in updateScaling and changes the path onMeasure takes.
	 */
	private Size previewSize;
	private Call call;

	private OrientationEventListener orientationEventListener;
	/**
	 * Holds default values until onBind replaces it with the call's own object; onUnbind resets
	 * it, so values set while bound are lost.
	 */
	private Call.Parameters parameters = new Call.Parameters();
	private ScaleType scaleType = ScaleType.FIT;

	/**
	 * matrix, src and dst are reused by updateScaling so it allocates nothing on each layout
	 * change.
	 */
	private final Matrix matrix = new Matrix();
	private final RectF src = new RectF();
	private final RectF dst = new RectF();
	final OnScreenDebug debug = new OnScreenDebug();
	/**
	 * Output holder filled by the ViewUtils measure helpers before setMeasuredDimension.
	 */
	private final Dimension measureDim = new Dimension();
	private OnCameraCallback cameraCallback;

	public MyVideoProducerCameraView(Context context) {
		super(context);
		init();
	}

	public MyVideoProducerCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyVideoProducerCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * In the layout editor it returns at once, so uiHandler, scaleDetector and the orientation
	 * listener stay null there.
	 */
	private void init() {
		if (isInEditMode()) {
			return;
		}

		uiHandler = new Handler();
		who = ViewUtils.whoami(this);
		debug.init(this);
		scaleDetector = new MyScaleGestureDetector(getContext(), this);

		setSurfaceTextureListener(this);
		// A 180° turn (ROTATION_90 to ROTATION_270, values 1 and 3, difference 2) restarts capture
		// so doStart computes the correction again; 90° turns give a difference of 1 or 3 and are
		// not handled here.
		orientationEventListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {
			// The display is looked up once, when the listener is created.
			private final Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			private int previousRotation = display.getRotation();

			@Override
			public void onOrientationChanged(int orientation) {
				// Reported when the device lies flat and no angle can be read.
				if (orientation == ORIENTATION_UNKNOWN) {
					return;
				}
				final int rotation = display.getRotation();
				if (Math.abs(previousRotation - rotation) == 2) {
					restartOnlyIfAlreadyStarted();
				}
				previousRotation = rotation;
			}
		};
	}

	@Override
	public void onBind(Call call, Sink.Video sink) {
		log.d("onBind()");
		this.call = call;
		this.sink = sink;
		this.parameters = call.parameters();
		this.debug.bind(call);
		this.dc = Rtcc.instance().dataChannel();
		scaleDetector.configure(call.parameters().cameraZoom());
	}

	@Override
	public void onStart() {
		log.d("onStart()");
		isStarted = true;
		debug.start();

		final HandlerThread handlerThread = new HandlerThread("SenderHandlerThread");
		handlerThread.start();
		senderHandler = new SenderHandler(this, handlerThread);
		senderHandler.updateTimeout(parameters);
		senderHandler.sendEmptyMessage(SenderHandler.START);
	}

	@Override
	public boolean isStarted() {
		return isStarted;
	}

	@Override
	public void onStop() {
		log.d("onStop()");
		isStarted = false;
		isPaused = false;
		debug.stop();

		if (senderHandler != null) {
			senderHandler.sendEmptyMessage(SenderHandler.STOP);
			senderHandler.sendEmptyMessage(SenderHandler.TEARDOWN);
			senderHandler = null;
		}
	}

	@Override
	public void onUnbind() {
		log.d("onUnbind()");

		this.parameters = new Call.Parameters();
		this.debug.unbind();
		this.call = null;
		this.sink = null;
		this.dc = null;
		postRequestLayout();
	}

	public ScaleType getScaleType() {
		return scaleType;
	}

	/**
	 * Takes effect at once through a new transform, with no restart.
	 */
	public void setScaleType(ScaleType scaleType) {
		if (log.d) {
			log.d("setScaleType(%s)", scaleType);
		}
		this.scaleType = scaleType;
		updateScaling();
	}

	public void setDebugEnabled(boolean debugEnabled) {
		if (log.d) {
			log.d("setDebugEnabled(%b) %s", debugEnabled, who);
		}
		this.debug.enable(debugEnabled);
	}

	public boolean isDebugEnabled() {
		return debug.isEnabled();
	}

	/**
	 * requestLayout is posted to the view's queue rather than called directly from the current
	 * thread.
	 */
	private void postRequestLayout() {
		post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		});
	}

	public void setOnCameraCallback(OnCameraCallback callback) {
		this.cameraCallback = callback;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		debug.updateScreenSize(w, h);
		updateScaling();
	}

	/**
	 * With no preview size the matrix scales to 0, so nothing is shown; otherwise ViewUtils fits
	 * the preview size into the view for the scale type and the view rect is mapped onto that
	 * result.
	 */
	private void updateScaling() {
		final Size size = this.previewSize;
		if (size == null) {
			matrix.setScale(0, 0);
			setTransform(matrix);
		} else {
			src.right = getWidth();
			src.bottom = getHeight();

			final float previewWidth = size.width;
			final float previewHeight = size.height;
			ViewUtils.applyScalingTo(scaleType, dst, previewWidth, previewHeight, src.right, src.bottom);
			// FILL maps the whole view rect exactly onto dst, so the scale type alone decides any
			// cropping or letterboxing.
			matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
			setTransform(matrix);
		}
	}

	@Override
	public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
		if (log.d) {
			log.d("onSurfaceTextureAvailable(%d, %d)", width, height);
		}
		this.isSurfaceAvailable = true;
		if (this.senderHandler != null) {
			this.senderHandler.sendEmptyMessage(SenderHandler.START);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height) {
		if (log.d) {
			log.d("onSurfaceTextureSizeChanged(%d, %d)", width, height);
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
		log.d("onSurfaceTextureDestroyed() isStarted:" + isStarted + " isCapturing:" + isCapturing);
		this.isSurfaceAvailable = false;
		if (this.senderHandler != null) {
			this.senderHandler.sendEmptyMessage(SenderHandler.STOP);
		}
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(final SurfaceTexture surface) {
		// Ignore
	}

	@Override
	public void onPreviewFrame(final byte[] data, final Camera camera) {
		final SenderHandler handler = this.senderHandler;
		if (handler != null && data != null) {
			handler.sendFrame(data);
		}
	}

	/**
	 * isCapturing is set before the camera is opened and reset on every failure path, so repeated
	 * START or RESTART messages do not open the camera twice.
	 */
	private synchronized void doStart() {
		log.d("doStart()");
		if (!isStarted || !isSurfaceAvailable || isCapturing) {
			return;
		}

        final VideoModule.CameraSource source = parameters.cameraSource();
        if (source == null) {
            return;
        }

		isCapturing = true;
		isPaused = false;

		final Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Camera camera = null;
        // initCamera gets the stored parameters, so source, profile, framerate and the other
        // settings are applied when it opens; on failure a toast is posted to the main looper
        // because this runs on the handler thread.
        try { camera = CameraUtils.initCamera(parameters, display); } catch (RuntimeException e) {
            log.e("Unable to init Camera", e);

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), R.string.universal_error_camera_unavailable, Toast.LENGTH_LONG).show();
                }
            });
        }

		// Reached when initCamera threw or returned null.
		if (camera == null) {
			isCapturing = false;
			log.e("Invalid Camera");
			return;
		}


        Camera.Size previewSize;
		try {
			previewSize = camera.getParameters().getPreviewSize();
			camera.setPreviewTexture(getSurfaceTexture());

			// Buffers are kept per call in a weak map so a restart within the same call reuses
			// them instead of allocating two new YUV arrays each time; they are replaced when a
			// preview size needs larger arrays.
			Pair<ByteBuffer, ByteBuffer> pair = buffers.get(this.call);
			// NV21 uses 12 bits per pixel, so for 640x480 it needs 640*480*12/8 = 460800 bytes per
			// buffer.
			final int neededLength = previewSize.width * previewSize.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
			// A cached pair is kept only if both arrays are large enough; otherwise a new pair
			// replaces it for this call.
			if (pair == null || pair.first.array().length < neededLength || pair.second.array().length < neededLength) {
				pair = Pair.create(
						CameraUtils.createYuvByteBuffer(previewSize.width, previewSize.height),
						CameraUtils.createYuvByteBuffer(previewSize.width, previewSize.height));
				buffers.put(this.call, pair);
			}

            ByteBuffer buffer1 = pair.first;
            ByteBuffer buffer2 = pair.second;

			// Two buffers let the camera fill one while the other is being pushed; sendFrame hands
			// each one back after use.
			camera.addCallbackBuffer(buffer1.array());
			camera.addCallbackBuffer(buffer2.array());
			camera.setPreviewCallbackWithBuffer(this);
			camera.startPreview();

		} catch (Exception e) {
			log.e("Error while starting the preview", e);
			isCapturing = false;
			camera.release();

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), R.string.universal_error_camera_unavailable, Toast.LENGTH_LONG).show();
                }
            });

			return;
		}

		// The fields are published only after the preview has started, so the guards in the other
		// do* methods see either a fully started camera or none.
		this.camera = camera;
		this.previewSizeRaw = previewSize;
		this.internalCorrection = CameraUtils.getInternalPreviewCorrection(source, display);
		final int screenRotation = display.getRotation();
		// When the parity of the source orientation matches the parity of the screen rotation, the
		// size is kept; otherwise it is swapped, e.g. orientation 90 with ROTATION_0 turns
		// 1280x720 into 720x1280.
		if ((source.orientation % 180 == 0 && (screenRotation == Surface.ROTATION_0 || screenRotation == Surface.ROTATION_180))
				|| (source.orientation % 180 == 90 && (screenRotation == Surface.ROTATION_90 || screenRotation == Surface.ROTATION_270))) {
			this.previewSize = new Size(previewSize.width, previewSize.height);
		} else {
			this.previewSize = new Size(previewSize.height, previewSize.width);
		}
		debug.updateSharedSize(this.previewSize.width, this.previewSize.height, true);
		// Tells the remote side that the camera started, whether a torch exists and, if the flash
		// is on, that the light is on.
		DataChannelAction.STARTED_CAMERA.send();
		(isFlashAvailable() ? DataChannelAction.TORCH_AVAILABLE : DataChannelAction.TORCH_UNAVAILABLE).send();
		if (isFlashEnabled()) {
			DataChannelAction.STARTED_LIGHT.send();
		}

		// The transform and layout depend on the new previewSize and must change on the UI thread.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				updateScaling();
				requestLayout();

				if (cameraCallback != null) {
					cameraCallback.onCameraStart();
				}
			}
		});

		// The listener runs only while capturing; doStop turns it off.
		this.orientationEventListener.enable();
	}

	/**
	 * State is cleared before the camera is released; camera is set to null first so that
	 * sendFrame stops handing buffers back to a camera being released.
	 */
	private synchronized void doStop() {
		log.d("doStop()");
		if (!isCapturing) {
			return;
		}

		this.orientationEventListener.disable();
		isCapturing = false;

		isCapturing = false;
		isPaused = false;
		previewSize = null;
		previewSizeRaw = null;
		DataChannelAction.STOPPED_CAMERA.send();

		if (this.camera != null) {
			final Camera cam = camera;
			camera = null;
			// The buffer callback is detached before stopPreview so no frame reaches this view
			// during teardown.
			cam.setPreviewCallbackWithBuffer(null);
			cam.stopPreview();
			cam.release();
		}

		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
				if (cameraCallback != null) {
					cameraCallback.onCameraStop();
				}
			}
		});
	}

	/**
	 * When not capturing, nothing is restarted; the new setting is already in parameters and the
	 * next doStart uses it.
	 */
	private void restartOnlyIfAlreadyStarted() {
		if (isStarted && isCapturing && senderHandler != null) {
			senderHandler.sendEmptyMessage(SenderHandler.RESTART);
		}
	}

	@Override
	public boolean isPaused() {
		return isPaused;
	}

	@Override
	public void pause() {
		log.d("pause()");
		if (senderHandler != null) {
			senderHandler.sendEmptyMessage(SenderHandler.PAUSE);
		}
	}

	/**
	 * Stops the live preview and starts the still loop that keeps pushing the last frame; the
	 * flash is turned off on the camera but left set in parameters, so doResume can turn it back
	 * on.
	 */
	private synchronized void doPause() {
		log.d("doPause()");
		final SenderHandler handler = this.senderHandler;
		if (!isCapturing || isPaused || handler == null || this.camera == null) {
			return;
		}

		isPaused = true;
		camera.stopPreview();
		handler.sendPause();

        CameraUtils.setFlashEnabled(camera, false);
        DataChannelAction.STARTED_HOLD.send(dc);

        uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraCallback != null) {
					cameraCallback.onCameraPause();
				}
			}
		});
	}

	@Override
	public void resume() {
		log.d("resume()");
		if (senderHandler != null) {
			senderHandler.sendEmptyMessage(SenderHandler.RESUME);
		}
	}

	/**
	 * Also serves to restart the preview after takePicture, so it does not require isPaused;
	 * removeCallbacksAndMessages(null) drops every pending message on the handler, including the
	 * next STILL of the pause loop.
	 */
	private synchronized void doResume() {
		log.d("doResume()");
		final Camera cam = camera;
		final SenderHandler handler = senderHandler;
		if (!isCapturing || handler == null || cam == null) {
			return;
		}

		isPaused = false;
		handler.removeCallbacksAndMessages(null);

		try {
			// sendFrame already returned each delivered buffer to the camera, so the pool of
			// callback buffers is kept across the pause.
			cam.setPreviewCallbackWithBuffer(this);
			cam.startPreview();

            // Turns the torch back on only if it is still requested in parameters, since doPause
            // forced it off.
            if (parameters.cameraFlash()) {
                CameraUtils.setFlashEnabled(camera, true);
            }

            DataChannelAction.STOPPED_HOLD.send(dc);

            uiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (cameraCallback != null) {
						cameraCallback.onCameraResume();
					}
				}
			});
		} catch (Exception e) {
			// The camera is released and capture state is cleared, but no STOPPED_CAMERA action
			// and no callback are sent.
			log.e("Error while resuming the preview", e);
			isCapturing = false;
			camera = null;
			previewSize = null;
			previewSizeRaw = null;
			cam.release();
		}
	}

    /**
     * No-op without a running handler; the picture is taken on the handler thread.
     */
    public void requestSnapshot() {
        log.d("snapshot()");
        if (senderHandler != null) {
            senderHandler.sendEmptyMessage(SenderHandler.SNAPSHOT);
        }
    }

    /**
     * Requires live capture that is not paused; after takePicture the preview is restarted by
     * doResume inside the callback.
     */
    private synchronized void doSnapshot(final Context context) {
        log.d("doSnapshot()");
        if (!isCapturing || isPaused || senderHandler == null || camera == null) {
            return;
        }

        final VideoModule.CameraSource source = parameters.cameraSource();
        if (source == null) {
            return;
        }

        Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // On a failed save no callback is made, but the preview is still resumed.
                final File file = saveSnapshot(context, source, data, camera);
                if (file != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cameraCallback != null) {
                                cameraCallback.onCameraSnapshot(file);
                            }
                        }
                    });
                }
                doResume();
            }
        };

        // If takePicture throws, the error is only traced and doResume is not called.
        try {
            camera.takePicture(emptyShutterCallback(), emptyPictureCallback(), pictureCallback);
        } catch (Exception e) {
            Trace.e(e);
        }
	}

    /**
     * Writes the JPEG bytes to a private app file named by the current time in milliseconds, then
     * sets its EXIF orientation from the preview correction; returns null if the write or the EXIF
     * update fails.
     */
    private static File saveSnapshot(Context context, VideoModule.CameraSource source, byte[] data, Camera camera) {
        final Camera.Size currentSize = camera.getParameters().getPictureSize();
        log.d("Snapshot PictureSize:" + currentSize.width + "x" + currentSize.height);
        log.d("Snapshot orientation:" + source.orientation);

        final String filename = System.currentTimeMillis() + ".jpg";

        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            fos.write(data);
            fos.flush();
            fos.close();

        } catch ( Exception e ) {
            e.printStackTrace();
            if (fos != null) {
                Util.silentlyClose(fos);
            }
            // The partial file is removed so a failed write leaves nothing behind.
            context.deleteFile(filename);
            return null;
        }

        // openFileOutput writes into getFilesDir(), so this points to the file just written.
        File file = new File(context.getFilesDir(), filename);

        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int correction = CameraUtils.getInternalPreviewCorrection(source, display);

            log.d("Snapshot correction: " + correction);

            int capturedExifOrientation;
            // E.g. a correction of 90 becomes ORIENTATION_ROTATE_90; any value other than 0, 90,
            // 180 or 270 falls back to ORIENTATION_NORMAL.
            switch (correction) {
                case 0: capturedExifOrientation = android.media.ExifInterface.ORIENTATION_NORMAL; break;
                case 90: capturedExifOrientation = android.media.ExifInterface.ORIENTATION_ROTATE_90; break;
                case 180: capturedExifOrientation = android.media.ExifInterface.ORIENTATION_ROTATE_180; break;
                case 270: capturedExifOrientation = android.media.ExifInterface.ORIENTATION_ROTATE_270; break;
                default: capturedExifOrientation = android.media.ExifInterface.ORIENTATION_NORMAL; break;
            }

            final int expectedExifOrientation = capturedExifOrientation;

            // -1 stands for a missing tag.
            int actualExifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (actualExifOrientation == ExifInterface.ORIENTATION_UNDEFINED) {
                log.w("Snapshot exif orientation ignored, manual rotation required !");
            }

            log.d("Snapshot exif orientation: " + exifOrientationToString(actualExifOrientation)
                    + " -> " + exifOrientationToString(expectedExifOrientation));

            // The computed orientation always replaces what the camera wrote, whatever that was.
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(expectedExifOrientation));
            exif.saveAttributes();

            // Read the file back to log the orientation actually written
            exif = new ExifInterface(file.getAbsolutePath());
            actualExifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            log.d("Snapshot exif orientation: " + exifOrientationToString(actualExifOrientation));

            return file;

        } catch (IOException e) {
            // An EXIF failure returns null but leaves the JPEG on disk.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Used only for log output.
     */
    private static String exifOrientationToString(int orientation) {
        switch (orientation) {
            case android.media.ExifInterface.ORIENTATION_UNDEFINED: return "ORIENTATION_UNDEFINED";
            case android.media.ExifInterface.ORIENTATION_NORMAL: return "ORIENTATION_NORMAL";
            case android.media.ExifInterface.ORIENTATION_FLIP_HORIZONTAL: return "ORIENTATION_FLIP_HORIZONTAL left right reversed mirror";
            case android.media.ExifInterface.ORIENTATION_ROTATE_180: return "ORIENTATION_ROTATE_180";
            case android.media.ExifInterface.ORIENTATION_FLIP_VERTICAL: return "ORIENTATION_FLIP_VERTICAL upside down mirror";
            case android.media.ExifInterface.ORIENTATION_TRANSPOSE: return "ORIENTATION_TRANSPOSE flipped about top-left <--> bottom-right axis";
            case android.media.ExifInterface.ORIENTATION_ROTATE_90: return "ORIENTATION_ROTATE_90 rotate 90 cw to right it";
            case android.media.ExifInterface.ORIENTATION_TRANSVERSE: return "ORIENTATION_TRANSVERSE flipped about top-right <--> bottom-left axis";
            case android.media.ExifInterface.ORIENTATION_ROTATE_270: return "ORIENTATION_ROTATE_270 rotate 270 to right it";
        }

        return "UNKNOWN";
    }

    /**
     * The OCR type travels to doOcr in the message's arg1.
     */
    public void requestOcr(int type) {
        log.d("requestOcr()");
        if (senderHandler != null) {
            senderHandler.sendMessage(senderHandler.obtainMessage(SenderHandler.OCR, type, 0));
        }
    }

    /**
     * Each early exit sends OCR_ERROR, so the remote side gets an answer even when no picture is
     * taken.
     */
    private synchronized void doOcr(final Context context, final int type) {
        log.d("doOcr()");
        if (!isCapturing || isPaused || senderHandler == null || camera == null) {
            DataChannelAction.OCR_ERROR.send(dc);
            return;
        }

        final Configuration configuration = UniversalService.getConfiguration();
        final VideoModule.CameraSource source = parameters.cameraSource();
        if (configuration == null || source == null) {
            DataChannelAction.OCR_ERROR.send(dc);
            return;
        }

        Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {

                try {
                    OcrClient.UploadCallback uploadCallback = new OcrClient.UploadCallback() {
                        @Override
                        public void onUploadSuccess() {
                           DataChannelAction.OCR_SUCCESS.send(dc);
                        }

                        @Override
                        public void onUploadError() {
                            DataChannelAction.OCR_ERROR.send(dc);
                        }

                        @Override
                        public void onUploadFailure() {
                            DataChannelAction.OCR_ERROR.send(dc);
                        }
                    };

                    // The upload result comes back through uploadCallback as OCR_SUCCESS or
                    // OCR_ERROR; only an exception thrown here is reported directly.
                    OcrClient.upload(configuration, data, source, type, uploadCallback);

                } catch (Exception e) {
                    DataChannelAction.OCR_ERROR.send(dc);
                }

                // The preview is restarted whatever the upload outcome, since takePicture stopped
                // it.
                doResume();
            }
        };

        try {
            camera.takePicture(emptyShutterCallback(), emptyPictureCallback(), pictureCallback);
        } catch (Exception e) {
            Trace.e(e);
            DataChannelAction.OCR_ERROR.send(dc);
        }
    }

    /**
     * Receives shutter events and ignores them.
     */
    private Camera.ShutterCallback emptyShutterCallback() {
        return new Camera.ShutterCallback() {
            @Override
            public void onShutter() { }
        };
    }

    /**
     * Passed as the raw-picture callback, so raw data is discarded and only the JPEG callback does
     * work.
     */
    private Camera.PictureCallback emptyPictureCallback() {
        return new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) { }
        };
    }

	/**
	 * The new source is stored, the remote side is told front or rear, zoom is reset, and capture
	 * is restarted only if it was running.
	 */
	public void setSource(VideoModule.CameraSource source) {
		log.d("setSource(%s)", source);
		this.parameters.cameraSource(source);
		if (source.isFront()) {
			DataChannelAction.SETTED_CAMERA_FRONT.send(dc);
		} else {
			DataChannelAction.SETTED_CAMERA_REAR.send(dc);
		}
		resetZoom();
		restartOnlyIfAlreadyStarted();
	}

	public VideoModule.CameraSource getSource() {
		return parameters.cameraSource();
	}

	/**
	 * Stored for the next doStart; a running capture is restarted to apply it.
	 */
	public void setProfile(VideoModule.Profile profile) {
		if (log.d) {
			log.d("setProfile(%s)", profile);
		}
		this.parameters.videoProfile(profile);
		restartOnlyIfAlreadyStarted();
	}

	public VideoModule.Profile getProfile() {
		return parameters.videoProfile();
	}

	/**
	 * Applied to the open camera and used for the pause timer, e.g. 15 fps gives a timeout of 66
	 * ms.
	 */
	public void setFramerate(int fps) {
		if (log.d) {
			log.d("setFramerate(%d)", fps);
		}
		this.parameters.videoFramerate(fps);
		CameraUtils.setPreviewFps(camera, fps);
		if (senderHandler != null) {
			senderHandler.updateTimeout(this.parameters);
		}
	}

	public int getFramerate() {
		return parameters.videoFramerate();
	}

	/**
	 * Stored so doStart and doResume can reapply it, and also set on the current camera if there
	 * is one.
	 */
	public void setFlashEnabled(boolean flash) {
		if (log.d) {
			log.d("setFlashEnabled(%b)", flash);
		}
		this.parameters.cameraFlash(flash);
		CameraUtils.setFlashEnabled(camera, flash);
	}

	/**
	 * Reads the open camera, not parameters, so the result can differ from what was requested.
	 */
	public boolean isFlashEnabled() {
		return CameraUtils.isFlashEnabled(this.camera);
	}

	public boolean isFlashAvailable() {
		return CameraUtils.isFlashAvailable(this.camera);
	}

	public void setAutoFocusEnabled(boolean autofocus) {
		if (log.d) {
			log.d("setAutoFocusEnabled(%b)", autofocus);
		}
		// Like the other setters, it writes into parameters for future starts and applies to the
		// current camera.
		this.parameters.cameraAutofocus(autofocus);
		CameraUtils.setAutoFocusEnabled(camera, autofocus);
	}

	public boolean isAutofocusEnabled() {
		return CameraUtils.isAutoFocusEnabled(this.camera);
	}

	public boolean isAutofocusAvailable() {
		return CameraUtils.isAutofocusAvailable(this.camera);
	}

	public void setStabilizationEnabled(boolean stabilization) {
		if (log.d) {
			log.d("setStabilizationEnabled(%b)", stabilization);
		}
		this.parameters.cameraStabilization(stabilization);
		CameraUtils.setStabilizationEnabled(camera, stabilization);
	}

	public boolean isStabilizationEnabled() {
		return CameraUtils.isStabilizationEnabled(this.camera);
	}

	public boolean isStabilizationAvailable() {
		return CameraUtils.isStabilizationAvailable(this.camera);
	}

	public void setColorEffect(String effect) {
		if (log.d) {
			log.d("setEffect(%s)", effect);
		}
		this.parameters.cameraEffect(effect);
		CameraUtils.setEffect(camera, effect);
	}

	public String getColorEffect() {
		return CameraUtils.getEffect(this.camera);
	}

	public boolean isColorEffectAvailable(String effect) {
		return CameraUtils.isEffectAvailable(camera, effect);
	}

	/**
	 * While capturing, the value the camera actually took is read back before it is sent, so the
	 * percent shown remotely matches the camera.
	 */
	public void setZoom(float zoom) {
		if (log.d) {
			log.d("setZoom(%f)", zoom);
		}
		this.parameters.cameraZoom(zoom);
		if (isCapturing) {
			CameraUtils.setZoom(camera, zoom);
			zoom = getZoom();
		}

		DataChannelAction.ZOOMED_CAMERA.send(dc, ViewUtils.floatPercentToIntPercent(zoom));
	}

	/**
	 * The pinch detector is reset too, so the next gesture starts from no zoom.
	 */
	public void resetZoom() {
		log.d("resetZoom()");
		scaleDetector.reset();
		setZoom(0f);
	}

	public float getZoom() {
		return CameraUtils.getZoom(camera);
	}

	public boolean isZoomAvailable() {
		return CameraUtils.isZoomAvailable(camera);
	}

	public String dump() {
		return CameraUtils.dump(camera);
	}

	@Override
	public Size getPreviewSize() {
		return previewSize;
	}

	@Override
	public OnScreenDebug getDebug() {
		return debug;
	}

	/**
	 * Uses the live preview size when capturing, otherwise the bound call's video profile and
	 * portrait flag, otherwise the plain measure specs.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final Size size = this.previewSize;
		final Call currentCall = this.call;
		if (size != null) {
			ViewUtils.measureWithPreviewSize(measureDim, size, widthMeasureSpec, heightMeasureSpec);

		} else if (currentCall != null) {
			ViewUtils.measureWithVideoProfile(measureDim, currentCall.parameters().videoProfile(), getResources().getBoolean(R.bool.universal_isPortrait),
					widthMeasureSpec, heightMeasureSpec);
		} else {
			ViewUtils.measureWithSpecs(measureDim, widthMeasureSpec, heightMeasureSpec);
		}

		setMeasuredDimension(measureDim.width, measureDim.height);
	}

	@Override
	public void onScale(float scale) {
		setZoom(scale);
	}

	/**
	 * Switches to FOCUS_MODE_AUTO when supported and runs one autofocus pass whose result is
	 * ignored; the focus mode stays auto afterwards.
	 */
	public void onRequestFocus() {
		Trace.d("onRequestFocus ");

		final Camera cam = camera;
		if (cam == null) {
			return;
		}
		Camera.Parameters param = cam.getParameters();
		if (CameraUtils.isFocusModeAvailable(cam, Camera.Parameters.FOCUS_MODE_AUTO)) {
			param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			cam.setParameters(param);
			cam.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) { }
			});
		}
	}

	/**
	 * Keyed weakly by Call, so a call's buffer pair can be reclaimed once that Call is no longer
	 * referenced elsewhere.
	 */
	private static final WeakHashMap<Call, Pair<ByteBuffer, ByteBuffer>> buffers = new WeakHashMap<Call, Pair<ByteBuffer, ByteBuffer>>(1);

	/**
	 * Created in init and fed the call's zoom in onBind; its scale reaches setZoom through
	 * onScale.
	 */
	MyScaleGestureDetector scaleDetector;

	/**
	 * Builds a bitmap from the last pushed frame: NV21 to JPEG at quality 100, decoded as mutable
	 * so a Canvas can draw on it, rotated by the preview correction, then overlaid with the parent
	 * wrapper's drawing.
	 */
	public Bitmap snapshot() {
		final SenderHandler handler = this.senderHandler;
		if (handler == null) {
			return null;
		}
		final byte[] data = handler.lastFrame;
		final Camera.Size size = this.previewSizeRaw;
		// Returns null before any frame has been pushed or after teardown or stop cleared the
		// data.
		if (data == null || data.length == 0 || size == null) {
			return null;
		}

		final YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		yuvImage.compressToJpeg(new Rect(0, 0, size.width, size.height), 100, baos);
		final byte[] jpegBytes = baos.toByteArray();
		Util.silentlyClose(baos);
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		Bitmap bitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, options);
		// A correction of 0 or any other value leaves the bitmap unrotated.
		if (internalCorrection == 90 || internalCorrection == 180 || internalCorrection == 270) {
			final Matrix m = new Matrix();
			m.postRotate(internalCorrection);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		}

		final ViewParent parent = getParent();
		// Only a MyVideoProducerWrapper parent adds its drawing layer.
		if (parent instanceof MyVideoProducerWrapper) {
			final Canvas canvas = new Canvas(bitmap);
			((MyVideoProducerWrapper) parent).drawing.draw(canvas, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
		}

		return bitmap;
	}

	/**
	 * Runs all camera work serially on its own thread and holds the view only weakly; STILL is
	 * used internally to repeat the paused frame.
	 */
	private static class SenderHandler extends Handler {
		private static final int START = 1;
		private static final int RESUME = 2;
		private static final int RESTART = 3;
		private static final int PAUSE = 4;
		private static final int STOP = 5;
		private static final int TEARDOWN = 6;
		private static final int STILL = 7;
		private static final int SNAPSHOT = 8;
		private static final int OCR = 9;

		private final WeakReference<MyVideoProducerCameraView> reference;
		private final HandlerThread handlerThread;
		private byte[] lastFrame;

		/**
		 * Milliseconds between pushes of the paused frame; 1000 until updateTimeout is called.
		 */
		private long timeout = 1000L;

		public SenderHandler(MyVideoProducerCameraView sender, HandlerThread ht) {
			super(ht.getLooper());
			this.reference = new WeakReference<MyVideoProducerCameraView>(sender);
			this.handlerThread = ht;
		}

		public void updateTimeout(Call.Parameters parameters) {
			// E.g. 30 fps gives 1000/30 = 33.3, stored as 33 ms.
			this.timeout = (long) (1000f / parameters.videoFramerate());
		}

		/**
		 * Pushes the last frame again and schedules the next STILL; on success the push time is
		 * subtracted, e.g. timeout 66 and a 10 ms push give 56 ms, while a failed push waits the
		 * full timeout.
		 */
		private void sendPause() {
			final MyVideoProducerCameraView view = reference.get();
			if (view == null) {
				return;
			}
			final Sink.Video sink = view.sink;
			final Camera.Size previewSize = view.previewSizeRaw;

			// The loop ends once the view is no longer paused or started, because no further STILL
			// is then scheduled.
			if (!view.isStarted || !view.isPaused || this.lastFrame == null || sink == null || previewSize == null) {
				return;
			}

			final long start = System.currentTimeMillis();
			boolean success = sink.push(this.lastFrame, previewSize.width, previewSize.height, Sink.STRIDE_UNKNOWN, view.internalCorrection, Sink.FORMAT_YUV);

			if (view.debug.isEnabled()) {
				view.debug.hit(success);
				((ViewGroup) view.getParent()).postInvalidate();
			}

			long elapsed = System.currentTimeMillis() - start;
			sendEmptyMessageDelayed(STILL, success ? Math.max(0, timeout - elapsed) : timeout);
		}

		/**
		 * Keeps the buffer as lastFrame, pushes it, then returns it to the camera so the
		 * two-buffer pool keeps turning.
		 */
		private void sendFrame(byte[] data) {
			final MyVideoProducerCameraView view = reference.get();
			if (view == null) {
				return;
			}

			final Sink.Video sink = view.sink;
			final Camera.Size previewSize = view.previewSizeRaw;

			if (!view.isStarted || view.isPaused || sink == null || previewSize == null) {
				return;
			}

			// lastFrame is the same array that is given back to the camera, not a copy.
			this.lastFrame = data;
			final boolean success = sink.push(data, previewSize.width, previewSize.height, Sink.STRIDE_UNKNOWN, view.internalCorrection, Sink.FORMAT_YUV);

			if (view.debug.isEnabled()) {
				view.debug.hit(success);
				((ViewGroup) view.getParent()).postInvalidate();
			}

			final Camera camera = view.camera;
			if (camera != null) {
				camera.addCallbackBuffer(data);
			}
		}

		@Override
		public synchronized void handleMessage(Message msg) {
			final MyVideoProducerCameraView sender = reference.get();
			if (sender != null) {
				if (msg.what == START) {
					sender.doStart();
					return;
				} else if (msg.what == RESUME) {
					sender.doResume();
					return;
				} else if (msg.what == RESTART) {
					// Stopping and starting again computes the preview size, correction and
					// buffers for the new source, profile or rotation.
					sender.doStop();
					sender.doStart();
					return;

				} else if (msg.what == PAUSE) {
					sender.doPause();
					return;

				} else if (msg.what == STOP) {
					sender.doStop();
					// If onStop and onStart ran while this old handler was stopping, the new
					// handler's START may have run while capture was still active, so START is
					// sent to it again now that the old camera is released.
					final SenderHandler current = sender.senderHandler;
					if (current != null && current != this) {
						current.sendEmptyMessage(START);
					}
					return;

                } else if (msg.what == SNAPSHOT) {
                    // The application context is passed because the snapshot file is written into
                    // the app's private files directory.
                    sender.doSnapshot(sender.getContext().getApplicationContext());
                    return;

				} else if (msg.what == OCR) {
                    sender.doOcr(sender.getContext().getApplicationContext(), msg.arg1);
                    return;
                }
			}

			if (msg.what == TEARDOWN) {
				// Drops any queued work and the last frame, then quits the looper; this handler is
				// not usable afterwards.
				removeCallbacksAndMessages(null);
				lastFrame = null;
				handlerThread.quit();
				return;

			} else if (msg.what == STILL) {
				sendPause();
				return;
			}

			super.handleMessage(msg);
		}
	}

	/**
	 * Adds snapshot delivery to the base camera callback; it is called on the UI handler with the
	 * saved file.
	 */
	public interface OnCameraCallback extends VideoProducerCameraView.OnCameraCallback {
        void onCameraSnapshot(File file);
    }
}
