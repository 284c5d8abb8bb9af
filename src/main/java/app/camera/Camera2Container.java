/*
 * Runs one Android Camera2 device for the analyzer preview and streams it into a SurfaceTexture
 * owned by the GPU renderer. setGpuImage restarts the camera: it releases it, selects the back
 * camera, sets the renderer's rotation, creates the texture and opens the device. onOpened builds
 * a single preview request from the settings and creates the session. onConfigured starts a
 * background thread and the repeating request, and the capture callback tracks autofocus state and
 * schedules re-triggers on the GlobalData handler. The setters share captureRequestBuilder; most
 * of them also resubmit it when a session exists, and cameraOpenLock keeps opening and releasing
 * in order.
 */
package app.camera;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.brilanex.analyzer.camera.CameraContainer;
import com.brilanex.analyzer.gpu.GPUImage;
import com.brilanex.analyzer.gpu.Rotation;
import com.brilanex.app_sdk.data.GlobalData;
import com.brilanex.app_sdk.data.SettingsHelper;
import com.brilanex.app_sdk.loggers.Log;
import com.brilanex.app_sdk.utils.Area;
import com.brilanex.app_sdk.utils.Size;

import app.gpu.GpuRenderer;

import app.res.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@TargetApi(21)
public class Camera2Container extends CameraContainer {
	/**
	 * Shared instance, created on the first call to getInstance2.
	 */
	public static Camera2Container instance3;
	/**
	 * Passed as it stands to choosePreviewSize in selectCamera.
	 */
	public Size[] sizes = null;
	/**
	 * Characteristics of the camera chosen by selectCamera; every capability query below reads
	 * from it.
	 */
	public CameraCharacteristics camera;
	public String cameraId;
	public CameraManager manager = (CameraManager) GlobalData.getInstance().getContext().getSystemService(Context.CAMERA_SERVICE);
	/**
	 * Set by selectCamera. It sizes the texture buffer and is the coordinate space that
	 * onTouchFocus maps touches into.
	 */
	public android.util.Size previewSize = null;
	public SurfaceTexture texture;
	public CameraDevice cameraDevice = null;
	/**
	 * The one request builder that every setter edits. It stays null until onOpened, so each
	 * setter checks it first.
	 */
	public CaptureRequest.Builder captureRequestBuilder = null;
	public CameraCaptureSession cameraCaptureSession = null;
	/**
	 * Created in onConfigured and torn down by stopBackgroundThread; the thread and its handler
	 * are always set or cleared together.
	 */
	public HandlerThread backgroundThread;
	public Handler backgroundHandler;
	/**
	 * Single permit. openCamera takes it and one of the device callbacks gives it back, so
	 * releaseCamera waits until any open in progress has reported.
	 */
	public Semaphore cameraOpenLock = new Semaphore(1);

	public CameraDevice.StateCallback cameraDeviceCallback = new CameraDevice.StateCallback() {
		// Gives the permit back before anything else so that releaseCamera is not blocked. It
		// sizes the texture to previewSize and builds a preview request with the stored settings
		// applied, then creates a session whose only output is that texture. If the texture is
		// missing, the device stays open with no session.
		@Override
		public void onOpened(@NonNull CameraDevice camera) {
			cameraOpenLock.release();
			Log.info("Camera2Container", "onOpened");
			cameraDevice = camera;
			if (texture==null) {
				Log.error("Camera2Container", "texture is null");
				return;
			}
			texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
			Surface surface = new Surface(texture);
			try {
				captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
				// No session exists yet, so this call only edits the builder; the first repeating
				// request in onConfigured carries the result. An exception here stops before any
				// session is created.
				updateCameraParamsFromSettings();
			} catch (Exception x) {
				x.printStackTrace();
				return;
			}
			// The target has to be on the builder before any request is built from it, otherwise
			// the repeating request would have no output.
			captureRequestBuilder.addTarget(surface);
			try {
				cameraDevice.createCaptureSession(Collections.singletonList(surface), sessionCallback, null);
			} catch (Exception x) {
				x.printStackTrace();
			}
		}

		@Override
		public void onDisconnected(CameraDevice camera) {
			// The permit is returned so a waiting releaseCamera or openCamera can go on. The device
			// is not closed here.
			cameraOpenLock.release();
			Log.error("Camera2Container", "onDisconnected");
		}

		// Returns the permit so that a blocked releaseCamera or openCamera can continue.
		// cameraDevice is not set or cleared here.
		@Override
		public void onError(CameraDevice camera, int error) {
			cameraOpenLock.release();
			Log.error("Camera2Container", "CameraDevice onError: " + error);
		}
	};

	public CameraCaptureSession.StateCallback sessionCallback = new CameraCaptureSession.StateCallback() {
		// Stores the session and forces CONTROL_MODE to auto. It replaces any earlier background
		// thread with a new one and starts the repeating preview, whose capture callbacks run on
		// that thread.
		@Override
		public void onConfigured(@NonNull CameraCaptureSession session) {
			Log.info("Camera2Container", "onConfigured");
			cameraCaptureSession = session;
			captureRequestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
			// Quits and joins any thread left from an earlier session, and cancels a pending
			// autofocus re-trigger, before the fields are overwritten.
			stopBackgroundThread();

			backgroundThread = new HandlerThread("CameraBackground");
			backgroundThread.start();
			backgroundHandler = new Handler(backgroundThread.getLooper());
			try {
				cameraCaptureSession.setRepeatingRequest(captureRequestBuilder.build(), captureCallback, backgroundHandler);
			} catch (Exception x) {
				Log.error("Camera2Container", x.getMessage());
			}

		}

		@Override
		public void onConfigureFailed(CameraCaptureSession session) {
			Log.error("Camera2Container", "CameraCaptureSession Configure failed");
		}
	};

	/**
	 * Both partial and complete results go into updateAfState, on the backgroundHandler thread.
	 */
	public CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
		@Override
		public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureResult partialResult) {
			updateAfState(partialResult);
		}

		@Override
		public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
			updateAfState(result);
		}


		// The AF mode comes from the builder, meaning what was requested, not from the result. The
		// state handling runs only when the state differs from lastAfState, so a run of identical
		// results schedules nothing new. For example, ACTIVE_SCAN followed by FOCUSED_LOCKED
		// queues a re-trigger after 5000 ms, and later FOCUSED_LOCKED frames leave that timer
		// alone. NOT_FOCUSED_LOCKED retries after 1000 ms. The passive focused and unfocused
		// states cancel any pending retry.
		private void updateAfState(CaptureResult result) {
			Integer afMode = captureRequestBuilder.get(CaptureRequest.CONTROL_AF_MODE);
			boolean afEnabled = afMode != null && afMode != CaptureRequest.CONTROL_AF_MODE_OFF;
			if (!afEnabled) {
				// Clearing the state means the first result after AF is switched back on always
				// counts as a change.
				lastAfState = null;
				return;
			}
			Integer afStateNow = result.get(CaptureResult.CONTROL_AF_STATE);
			Handler handler = GlobalData.getInstance().handler;
			if (afStateNow != null && !afStateNow.equals(lastAfState)) {
				String stateName = null;
				switch (afStateNow) {
					case CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN:
						stateName = "CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN";
						break;
					case CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED:
						handler.removeCallbacks(autoFocusResetRunnable);
						stateName = "CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED";
						break;
					case CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED:
						handler.removeCallbacks(autoFocusResetRunnable);
						handler.postDelayed(autoFocusResetRunnable, 5000);
						stateName = "CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED";
						break;
					case CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED:
						handler.removeCallbacks(autoFocusResetRunnable);
						handler.postDelayed(autoFocusResetRunnable, 1000);
						stateName = "CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED";
						break;
					case CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED:
						handler.removeCallbacks(autoFocusResetRunnable);
						stateName = "CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED";
						break;
					case CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN:
						stateName = "CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN";
						break;
					case CaptureResult.CONTROL_AF_STATE_INACTIVE:
						stateName = "CaptureResult.CONTROL_AF_STATE_INACTIVE";
						handler.removeCallbacks(autoFocusResetRunnable);

						// When a scan drops back to INACTIVE it is not re-triggered. INACTIVE
						// reached any other way, including as the first state seen, re-triggers at
						// once.
						if (lastAfState == null || lastAfState != CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN) {
							handler.post(autoFocusResetRunnable);
						}
						break;
					default:
						break;
				}
				if (stateName != null) {
					android.util.Log.d("Camera2Container", stateName);
				}
			}
			// A result without an AF state stores null, so the next non-null state is handled as a
			// change.
			lastAfState = afStateNow;
		}

	};

	/**
	 * Runs only after onConfigured has set the session, the builder and the handler. Otherwise it
	 * does nothing.
	 */
	public void triggerAutoFocus() {
		if (cameraCaptureSession == null || captureRequestBuilder == null || backgroundHandler == null) {
			return;
		}
		try {
			captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
			CaptureRequest request = captureRequestBuilder.build();
			// The START trigger goes into this one-shot request only. Clearing it keeps later
			// repeating requests from restarting the scan on every frame.
			captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, null);
			cameraCaptureSession.capture(request, captureCallback, backgroundHandler);
		} catch (Exception x) {
			x.printStackTrace();
		}
	}

	/**
	 * Last AF state seen by updateAfState, or null when none has been seen or AF is off.
	 * setFocusMode reads it to avoid interrupting a scan.
	 */
	public Integer lastAfState = null;
	/**
	 * Posted on the GlobalData handler by updateAfState and removed by stopBackgroundThread.
	 */
	public Runnable autoFocusResetRunnable = new Runnable() {

		@Override
		public void run() {
			triggerAutoFocus();
		}
	};

	/**
	 * Lazily creates the shared instance with no locking.
	 */
	public static Camera2Container getInstance2() {
		if (instance3 == null) {
			instance3 = new Camera2Container();
		}
		return instance3;
	}

	/**
	 * releaseCamera has nothing to close on a new object; it only takes and returns the permit.
	 * The back camera is then selected.
	 */
	public Camera2Container() {
		releaseCamera();
		selectCamera(CameraMetadata.LENS_FACING_BACK);
	}

	/**
	 * Starts from the first id in the list and switches to the first camera whose LENS_FACING
	 * equals CAMERA. If no camera matches, the first id is kept. If the list is empty or a lookup
	 * throws, the error is logged and cameraId and camera keep their old values. The preview size
	 * is chosen either way.
	 */
	public final void selectCamera(int CAMERA) {
		try {
			String selectedCameraID = manager.getCameraIdList()[0];
			for (String ID : manager.getCameraIdList()) {
				CameraCharacteristics cc = manager.getCameraCharacteristics(ID);
				Integer facing = cc.get(CameraCharacteristics.LENS_FACING);
				if (facing != null && facing == CAMERA) {
					selectedCameraID = ID;
					break;
				}
			}
			cameraId = selectedCameraID;
			camera = manager.getCameraCharacteristics(cameraId);

		} catch (Exception x) {
			Log.errorWithThrowable("Camera2Container", "selectCameraAndPreviewSize error", x);
		}

		Size size = choosePreviewSize(sizes);
		previewSize = new android.util.Size(size.mWidth, size.mHeight);
	}

	/**
	 * LEGACY sits outside the numeric order: a LEGACY device only meets a LEGACY request. Other
	 * levels compare as numbers, so a FULL device (1) meets a LIMITED request (0), but a LIMITED
	 * device does not meet a FULL request.
	 */
	@TargetApi(21)
	public final boolean isHardwareLevelSupported(int requiredLevel) {
		if (cameraId == null) {
			return false;
		}
		try {
			Integer deviceLevel = camera.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
			if (deviceLevel == null) {
				return false;
			}
			if (deviceLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
				return requiredLevel == deviceLevel;
			}
			return requiredLevel <= deviceLevel;
		} catch (Exception ex) {
			android.util.Log.e("Camera2Container", "isHardwareLevelSupported Error", ex);
		}
		return false;
	}

	/**
	 * True whenever isHardwareLevelSupported accepts LEGACY. Otherwise it is true only if the lens
	 * reports a positive minimum focus distance; a missing value counts as 0.
	 */
	public final boolean hasFocusLens() {
		if (isHardwareLevelSupported(CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY)) {
			return true;
		}
		float minFocusDistance = 0;
		if (cameraId != null) {
			Float distance = null;
			try {
				distance = camera.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
			} catch (Exception ex) {
				android.util.Log.e("Camera2Container", "isHardwareLevelSupported Error", ex);
			}
			if (distance != null) {
				minFocusDistance = distance;
			}
		}
		return minFocusDistance > 0;
	}

	/**
	 * Reads the value stored on the builder, not the one the camera reports. Returns 0 before the
	 * device has opened.
	 */
	@Override
	public int getExposureCompensation() {
		if (this.captureRequestBuilder == null) {
			return 0;
		}
		Integer compensation = captureRequestBuilder.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION);
		return compensation != null ? compensation : 0;
	}

	/**
	 * Ignores modes that isFocusModeSupported rejects. auto chooses AUTO when hasFocusLens holds
	 * and CONTINUOUS_PICTURE otherwise, the same choice the support check makes. auto is skipped
	 * while a scan is active. infinity turns AF off and sets the focus distance to 0. The request
	 * is resubmitted only when a session exists.
	 */
	@Override
	public void setFocusMode(FocusMode mode) {
		if (captureRequestBuilder == null) {
			return;
		}
		if (!isFocusModeSupported(mode)) {
			Log.error("Camera2Container", "Error setFocusMode - unsupported mode: " + mode.name());
			return;
		}
		try {
			switch (mode) {
				case auto:
					if (lastAfState != null && lastAfState == CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN) {
						return;
					}
					captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, hasFocusLens() ? CameraMetadata.CONTROL_AF_MODE_AUTO : CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
					if (cameraCaptureSession == null) {
						return;
					}
					cameraCaptureSession.setRepeatingRequest(captureRequestBuilder.build(), captureCallback, backgroundHandler);
					break;
				case infinity:
					captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_OFF);
					float[] focal = camera.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
					Float minFocusDistance = camera.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
					if (minFocusDistance != null && focal != null) {
						// Takes the largest of the minimum focus distance and the focal lengths.
						// For example, 10 and {4.2} gives 10. If none of them is positive,
						// LENS_FOCUS_DISTANCE keeps its previous value; otherwise it is set to 0,
						// which is infinity.
						float maxFocalDistance = minFocusDistance;
						for (float n : focal) {
							if (n > maxFocalDistance) {
								maxFocalDistance = n;
							}
						}
						if (maxFocalDistance > 0) {
							captureRequestBuilder.set(CaptureRequest.LENS_FOCUS_DISTANCE, 0f);
						}
					}
					if (cameraCaptureSession == null) {
						return;
					}
					cameraCaptureSession.setRepeatingRequest(captureRequestBuilder.build(), captureCallback, backgroundHandler);
					break;
			}

		} catch (Throwable ex) {
			Log.errorWithThrowable("Camera2Container", "Error setFocusMode", ex);
		}
	}

	/**
	 * AE is forced on because compensation only applies while auto-exposure runs. The new value is
	 * resubmitted when a session exists.
	 */
	@Override
	public void setExposureCompensation(int value) {
		// only when the device offers a non-empty compensation range
		if (captureRequestBuilder != null && getMaxExposureCompensation() != getMinExposureCompensation()) {
			try {
				captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
				captureRequestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, value);

				if (cameraCaptureSession != null) {
					cameraCaptureSession.setRepeatingRequest(captureRequestBuilder.build(), captureCallback, backgroundHandler);
				}

			} catch (Exception ex) {
				Log.errorWithThrowable("Camera2Container", "CameraContainer2: setExposureCompensation error", ex);
			}
		}
	}

	@Override
	public boolean updateCameraParamsFromSettings() {
		boolean result = false;
		if (cameraId == null || captureRequestBuilder == null) {
			return result;
		}
		loadFocusMode();
		try {
			SettingsHelper settings = SettingsHelper.getInstance();

			CameraContainer.WhiteBalanceMode mode = getWhiteBalanceMode();
			WhiteBalanceMode whiteBalance = settings.getWhiteBalanceMode();
			// When the builder has no AWB mode that getWhiteBalanceMode recognises, it returns
			// null and the stored white balance is not applied.
			if (mode != null && mode != whiteBalance) {
				setWhiteBalance(whiteBalance);
			}

			// getMaxZoom is ten times the hardware maximum, so this holds only when digital zoom
			// goes above 1.0.
			if (getMaxZoom() > 10) {
				setZoom(settings.getCameraZoom());
			}

			if (settings.exposureCompensationType == R.string.disabled_capital) {
				setExposureCompensation(0);
			}

			// Sharpness is lowered unless the preference is explicitly false. If OFF is not
			// offered, FAST is tried, and setEdgeMode ignores it if FAST is not offered either.
			if (settings.getPreferences().getBoolean("set_sharpness_to_minimum", true)) {
				if (isEdgeModeSupported(CaptureRequest.EDGE_MODE_OFF)) {
					setEdgeMode(CaptureRequest.EDGE_MODE_OFF);
				} else{
					setEdgeMode(CaptureRequest.EDGE_MODE_FAST);
				}

			}

			if (cameraCaptureSession != null) {
				cameraCaptureSession.setRepeatingRequest(captureRequestBuilder.build(), captureCallback, backgroundHandler);
			}
			result = true;
		} catch (Throwable tx) {
			Log.errorWithThrowable("Camera2Container", "updateCameraParamsFromSettings error:", tx);
		}
		return result;
	}

	/**
	 * Linear search that stops at the first match. It returns false when the camera or its edge
	 * mode list is missing.
	 */
	public boolean isEdgeModeSupported(int value) {
		if (camera == null) {
			return false;
		}
		int[] availableEdgeMode = camera.get(CameraCharacteristics.EDGE_AVAILABLE_EDGE_MODES);
		boolean flag = false;
		if (availableEdgeMode != null) {
			for (int i = 0; i < availableEdgeMode.length && !flag; i++) {
				flag = value == availableEdgeMode[i];
			}
		}
		return flag;
	}

	/**
	 * Unsupported modes, and calls made before the builder exists, change nothing.
	 */
	public final void setEdgeMode(int edgeMode) {
		if (captureRequestBuilder != null && isEdgeModeSupported(edgeMode)) {
			try {
				captureRequestBuilder.set(CaptureRequest.EDGE_MODE, edgeMode);
				if (cameraCaptureSession != null) {
					cameraCaptureSession.setRepeatingRequest(captureRequestBuilder.build(), captureCallback, backgroundHandler);
				}
			} catch (Exception ex) {
				Log.errorWithThrowable("Camera2Container", "CameraContainer2: setEdgeMode error", ex);
			}
		}
	}

	@Override
	public void onTouchFocus(View view, MotionEvent event) {
		List<Area> value = null;

		if (view != null && event != null) {
			final double viewHeight = view.getHeight();
			final double viewWidth = view.getWidth();
			final double x = event.getX();
			final double y = event.getY();
			final double cameraWidth = previewSize.getWidth();
			final double cameraHeight = previewSize.getHeight();
			// the preview is rotated relative to the view
			final double ratio_w = cameraWidth / viewHeight;
			final double ratio_h = cameraHeight / viewWidth;

			double focus_x;
			double focus_y;
			// The smaller ratio scales both axes, and the other axis is shifted by half the
			// leftover so the mapped area stays centred. For example, a 1080x1920 view with a
			// 1920x1080 preview gives both ratios as 1. A touch at (540, 960) then maps to focus_x
			// 540 and focus_y 960.
			if (ratio_w < ratio_h) {
				double okSizeH = ratio_w * viewWidth;
				double delta_X = (cameraHeight - okSizeH) / 2;
				focus_x = x * ratio_w + delta_X;
				focus_y = y * ratio_w;
			} else {
				double okSizeW = ratio_h * viewHeight;
				double delta_Y = (cameraWidth - okSizeW) / 2;
				focus_x = x * ratio_h;
				focus_y = y * ratio_h + delta_Y;
			}

			// Mirrors the axis for the rotation. In the example above, 1080 - 540 gives 540.
			double focus_y_2 = cameraHeight - focus_x;

			// The clamps keep 10 pixels of margin on each side so the 20-pixel square stays inside
			// the preview.
			if (focus_y < 10) {
				focus_y = 10;
			} else if (focus_y > cameraWidth - 10) {
				focus_y = cameraWidth - 10;
			}

			if (focus_y_2 < 10) {
				focus_y_2 = 10;
			} else if (focus_y_2 > cameraHeight - 10) {
				focus_y_2 = cameraHeight - 10;
			}

			// In the example this gives the rectangle (950, 530, 970, 550), centred on (960, 540).
			Rect rect = new Rect((int) focus_y - 10, (int) focus_y_2 - 10, (int) focus_y + 10, (int) focus_y_2 + 10);
			value = new ArrayList<Area>(1);
			value.add(new Area(rect, 1000));
			setFocusMode(FocusMode.auto);
		} else {
			loadFocusMode();
		}

		try {

			MeteringRectangle[] rectangles;

			if (value != null && !value.isEmpty()) {
				int num = value.size();
				rectangles = new MeteringRectangle[num];
				for (int i = 0; i < num; i++) {
					Area rectangle = value.get(i);
					rectangles[i] = new MeteringRectangle(rectangle.rect, rectangle.weight);
				}
			} else {
				rectangles = new MeteringRectangle[1];
				rectangles[0] = new MeteringRectangle(0, 0, 0, 0, 0);
			}

			captureRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, rectangles);
			captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);

			if (cameraCaptureSession != null) {
				cameraCaptureSession.capture(captureRequestBuilder.build(), captureCallback, backgroundHandler);
			}
			// Clears the trigger so that later requests built from the builder do not start
			// another scan.
			captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, null);

		} catch (Exception ex) {
			Log.errorWithThrowable("Camera2Container", "CameraContainer2: setFocusAreas(List<Area> value) error", ex);
		}
	}

	/**
	 * Maps the enum to its AWB constant. Any value without a case keeps -1 and is logged instead
	 * of applied. The change is resubmitted when a session exists.
	 */
	public final void setWhiteBalance(WhiteBalanceMode mode) {
		if (captureRequestBuilder == null || mode == null) {
			return;
		}
		int wb = -1;
		switch (mode) {
			case auto:
				wb = CaptureRequest.CONTROL_AWB_MODE_AUTO;
				break;
			case incandescent:
				wb = CaptureRequest.CONTROL_AWB_MODE_INCANDESCENT;
				break;
			case fluorescent:
				wb = CaptureRequest.CONTROL_AWB_MODE_FLUORESCENT;
				break;
			case warm_fluorescent:
				wb = CaptureRequest.CONTROL_AWB_MODE_WARM_FLUORESCENT;
				break;
			case daylight:
				wb = CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT;
				break;
			case cloudy_daylight:
				wb = CaptureRequest.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT;
				break;
			case twilight:
				wb = CaptureRequest.CONTROL_AWB_MODE_TWILIGHT;
				break;
			case shade:
				wb = CaptureRequest.CONTROL_AWB_MODE_SHADE;
				break;
		}
		if (wb >= 0) {
			try {
				captureRequestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, wb);
				if (cameraCaptureSession != null) {
					cameraCaptureSession.setRepeatingRequest(captureRequestBuilder.build(), captureCallback, backgroundHandler);
				}
			} catch (Exception ex) {
				Log.errorWithThrowable("Camera2Container", "CameraContainer2: setWhiteBalance error", ex);
			}
		} else {
			Log.error("Camera2Container", "CameraContainer2: setWhiteBalance error - mode not found:" + mode.name());
		}
	}


	/**
	 * Shrinks the crop symmetrically, with scaleFactor on a 0 to 100 scale. Only the builder
	 * changes; the camera sees it on the next request built from it. For example, a 4000x3000
	 * active array with getMaxZoom 40 gives minimum sizes of 100x75 and differences of 3900 and
	 * 2925. scaleFactor 50 then gives 39*50 = 1950 and 29*50 = 1450, because the integer division
	 * happens first. The alignment step turns these into 1948 and 1448.
	 */
	public void setZoom(float scaleFactor) {

		float maxZoom = getMaxZoom();
		android.graphics.Rect rect = camera.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
		int minW = (int) (rect.width() / maxZoom);
		int minH = (int) (rect.height() / maxZoom);
		int difW = rect.width() - minW;
		int difH = rect.height() - minH;
		int cropW = difW / 100 * (int) scaleFactor;
		int cropH = difH / 100 * (int) scaleFactor;
		// keep the crop offsets aligned to multiples of 4
		cropW -= cropW & 3;
		cropH -= cropH & 3;
		android.graphics.Rect zoom = new android.graphics.Rect(cropW, cropH, rect.width() - cropW, rect.height() - cropH);
		captureRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoom);
	}

	/**
	 * Upper bound of the camera's exposure compensation range, in steps.
	 */
	@Override
	public int getMaxExposureCompensation() {
		if (cameraId == null) {
			return 0;
		}
		// Returns 0 when the range is unknown. Both bounds then equal 0, so
		// setExposureCompensation(int) skips the change.
		int result = 0;
		try {
			Range<Integer> range = camera.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
			if (range != null) {
				result = range.getUpper();
			}
		} catch (Exception ex) {
			Log.errorWithThrowable("Camera2Container", "getMaxExposureCompensation error", ex);
		}
		return result;
	}

	@Override
	public float getMaxZoom() {
		try {
			float n = camera.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM).floatValue();
			n *= 10f;
			return n < 1 ? 1f : n;
		} catch (Exception ex) {
			return 1F;
		}
	}

	/**
	 * Lower bound of the range. It is 0 in the same cases as the upper bound.
	 */
	@Override
	public int getMinExposureCompensation() {
		if (cameraId == null) {
			return 0;
		}
		int result = 0;
		try {
			Range<Integer> range = camera.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
			if (range != null) {
				result = range.getLower();
			}
		} catch (Exception ex) {
			Log.errorWithThrowable("Camera2Container", "getMinExposureCompensation error", ex);
		}
		return result;
	}

	@TargetApi(21)
	public final void openCamera() throws CameraAccessException, InterruptedException {
		if (!cameraOpenLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
			throw new RuntimeException("Time out waiting to lock camera opening.");
		}
		if (ContextCompat.checkSelfPermission(GlobalData.getInstance().context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			try {
				manager.openCamera(cameraId, cameraDeviceCallback, backgroundHandler);
			} catch (CameraAccessException | RuntimeException x) {
				// no device callback will release the lock
				cameraOpenLock.release();
				throw x;
			}
		} else {
			// no device callback will release the lock
			cameraOpenLock.release();
			GlobalData.getInstance().handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GlobalData.getInstance().context, "Unable to open camera: permission denied", Toast.LENGTH_LONG).show();
				}
			});
		}

	}

	@Override
	public int getPreviewHeight() {
		return previewSize.getHeight();
	}

	@Override
	public int getPreviewWidth() {
		return previewSize.getWidth();
	}

	@Override
	public void releaseCamera() {
		stopBackgroundThread();
		try{
			cameraOpenLock.acquire();
			if (cameraCaptureSession != null) {
				cameraCaptureSession.close();
				cameraCaptureSession = null;
			}
			if (cameraDevice != null) {
				cameraDevice.close();
				cameraDevice = null;
			}
		} catch (InterruptedException e) {
			throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
		} finally {
			cameraOpenLock.release();
		}
	}

	@Override
	public void setGpuImage(final GPUImage gpuImage) {
		try {
			releaseCamera();
			selectCamera(CameraCharacteristics.LENS_FACING_BACK);

			SettingsHelper.getInstance().checkCameraUpdated();

			loadFocusMode();

			GLSurfaceView glSurfaceView = gpuImage.glSurfaceView;
			GpuRenderer gpuImageRenderer = gpuImage.gpuImageRenderer;

			if (glSurfaceView != null) {
				glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
			}
			{
				Rotation rotation = Rotation.NORMAL;
				boolean flipHorizontal = false;
				boolean flipVertical = false;
				int facing = CameraCharacteristics.LENS_FACING_BACK;
				int _sensorOrientation = 90;
				try {
					facing = camera.get(CameraCharacteristics.LENS_FACING);
					_sensorOrientation = camera.get(CameraCharacteristics.SENSOR_ORIENTATION);
				} catch (Exception ex) {
					// keep the default orientation
				}

				// With a menu rotation of 0, a back camera with sensor orientation 90 gives (90 -
				// 0 + 360) % 360 = 90, which is ROTATION_90. If the characteristics cannot be
				// read, the defaults give the same result.
				int mMenuRotation = 0;
				int totalRotation = ((facing == CameraCharacteristics.LENS_FACING_BACK) ?
						(_sensorOrientation - mMenuRotation + 360) : (_sensorOrientation + mMenuRotation)) % 360;

				// A value that is not a multiple of 90 keeps Rotation.NORMAL.
				switch (totalRotation) {
					case 0:
						rotation = Rotation.NORMAL;
						break;
					case 90:
						rotation = Rotation.ROTATION_90;
						break;
					case 180:
						rotation = Rotation.ROTATION_180;
						break;
					case 270:
						rotation = Rotation.ROTATION_270;
						break;
				}

				gpuImageRenderer.flipHorizontal = flipHorizontal;
				gpuImageRenderer.flipVertical = flipVertical;
				gpuImageRenderer.rotation = rotation;
				gpuImageRenderer.updateTransform();
			}

			// The texture must exist before opening, because onOpened attaches it to the session.
			texture = gpuImageRenderer.createSurfaceTexture(previewSize.getWidth(), previewSize.getHeight());
			openCamera();
		} catch (Exception e) {
			Log.errorWithThrowable("Camera2Container", "Camera failed to open", e);
		}
	}

	@Override
	public WhiteBalanceMode getWhiteBalanceMode() {
		if (captureRequestBuilder == null) {
			return null;
		}
		Integer awbMode = captureRequestBuilder.get(CaptureRequest.CONTROL_AWB_MODE);
		if (awbMode == null) {
			return null;
		}
		switch (awbMode) {
			case CaptureRequest.CONTROL_AWB_MODE_AUTO:
				return WhiteBalanceMode.auto;
			case CaptureRequest.CONTROL_AWB_MODE_INCANDESCENT:
				return WhiteBalanceMode.incandescent;
			case CameraMetadata.CONTROL_AWB_MODE_FLUORESCENT:
				return WhiteBalanceMode.fluorescent;
			case CameraMetadata.CONTROL_AWB_MODE_WARM_FLUORESCENT:
				return WhiteBalanceMode.warm_fluorescent;
			case CameraMetadata.CONTROL_AWB_MODE_DAYLIGHT:
				return WhiteBalanceMode.daylight;
			case CameraMetadata.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT:
				return WhiteBalanceMode.cloudy_daylight;
			case CameraMetadata.CONTROL_AWB_MODE_TWILIGHT:
				return WhiteBalanceMode.twilight;
			case CameraMetadata.CONTROL_AWB_MODE_SHADE:
				return WhiteBalanceMode.shade;
			default:
				return null;
		}
	}

	@Override
	public boolean isAutoFocusSupported() {
		return isFocusModeSupported(FocusMode.auto);
	}

	@Override
	public boolean hasCameraInfo() {
		if (cameraId == null) {
			Log.error("Camera2Container", "CameraContainer2: mSelectedCameraID == null");
			return false;
		}
		return true;
	}

	@Override
	public boolean isZoomSupported() {
		return getMaxZoom() > 10;
	}

	@Override
	public Size[] getSupportedPreviewSizes() {
		Size[] previewSizes;
		try {
			android.util.Size[] outputSizes = camera.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
					.getOutputSizes(SurfaceTexture.class);
			previewSizes = new Size[outputSizes.length];
			for (int i = 0; i < outputSizes.length; i++) {
				previewSizes[i] = new Size(outputSizes[i].getWidth(), outputSizes[i].getHeight());
			}
		} catch (Exception e) {
			Log.error("Camera2Container", e.getMessage());
			previewSizes = new Size[0];
		}
		return previewSizes;
	}

	/**
	 * quitSafely lets the messages already queued finish, and join waits for the thread to end.
	 * The pending autofocus re-trigger is cancelled only when a thread existed. After an
	 * interrupt, the fields keep their values.
	 */
	public final void stopBackgroundThread() {
		if (backgroundThread == null) {
			return;
		}
		try {
			backgroundThread.quitSafely();
			backgroundThread.join();
			backgroundThread = null;
			backgroundHandler = null;
		} catch (InterruptedException e) {
			Log.errorWithThrowable("Camera2Container", "stopBackgroundThread error", e);
		}
		GlobalData.getInstance().handler.removeCallbacks(autoFocusResetRunnable);
	}

	/**
	 * Maps the mode to an AF constant the same way setFocusMode does and checks whether the
	 * camera's AF list contains it. Returns false when the list is missing, the camera is null or
	 * no entry matches.
	 */
	public final boolean isFocusModeSupported(FocusMode mode) {
		try {
			int fmm = -1;

			int[] modes = camera.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);

			switch (mode) {
				case auto:
					fmm = hasFocusLens() ? CaptureRequest.CONTROL_AF_MODE_AUTO : CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
					break;
				case infinity:
					fmm = CaptureRequest.CONTROL_AF_MODE_OFF;
					break;
			}

			if (modes != null) {
				boolean contains = false;
				for (int i = 0; i < modes.length; i++) {
					if (fmm == modes[i]) {
						contains = true;
					}
				}
				return contains;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
}
