/*
 * Wraps a native face enrolment and recognition library behind static methods that share one
 * native session, tracked by frInitialized. Callers pick a mode with setState and pass camera
 * frames to startExecution. That method initializes the session on first use and runs enrolment or
 * recognition on each frame. It stores face boxes, names and confidences for the getters, and
 * releases the session when the mode changes or its time limit passes. Still-image runs and
 * database calls open and release their own session. A one-permit semaphore serializes frame, mode
 * and still-image calls over the shared static fields.
 */
package com.wf;

import java.util.concurrent.Semaphore;

public class wffrjni {
	/**
	 * Result codes returned to callers: 0 means success, 1 a missing asset path, 2 a failed
	 * addRecord, 3 a failed initialize, and 50 a database call made while a mode is active.
	 */
	static int Process_Running_Error = 50;
	private static final int InitializeError = 3;
	private static final int RecordError = 2;
	private static final int AssetError = 1;
	/**
	 * Results of the most recent enrol or recognize run, overwritten by each run; the getters hand
	 * out these same arrays.
	 */
	private static String[] names;
	private static int[][] faceCoordinates;
	private static float[] confidence;
	/**
	 * Whole seconds left in the current enrol or recognize window, set to 0 once the window has
	 * expired.
	 */
	public static int timeRemaining;
	public static long startTime;
	/**
	 * Window lengths in milliseconds: 10 s for enrolment and 100 s for recognition.
	 */
	public static int enrollTime = 10000;
	public static int recognizeTime = 100000;
	static String assetPath = "";
	/**
	 * Requested mode as read by startExecution: 0 idle, 1 recognize, 2 enroll.
	 */
	private static int state;
	/**
	 * Mode that startExecution last finished with; comparing it to state detects a switch between
	 * recognize and enroll.
	 */
	public static int currentState;
	static Semaphore semaphore = new Semaphore(1);
	static int[] records;
	static Object[] DBnames;
	/**
	 * Spoofing sensitivities passed to initialize when the enroll or recognize session opens.
	 */
	public static int enrollSpoofing;
	public static int recognitionSpoofing;
	/**
	 * 1 while a native session opened by startExecution is live, 0 after Release; the next frame
	 * initializes again when it is 0.
	 */
	public static int frInitialized;

	static {
		// Both libraries load when the class is first used, so they are present before any native
		// method below can run.
		System.loadLibrary("wffr");
		System.loadLibrary("wffrjni");
	}

	private native static int VerifyLic(String FileName);

	private native static float[] confidenceValuesEnrollPC();

	private native static float[] confidenceValues();

	private native static int[][] enroll(byte[] yuvImage, int width, int height);

	private native static int[][] enrollPC(byte[] yuvImage, int width,
			int height);

	private native static int[][] enrollFromImageFile(String FileName);

	private native static int[][] recognize(byte[] yuvImage, int width,
			int height);

	private native static int[][] recognizeFromImageFile(String FileName);

	private native static String[] nameValues();

	private static native int addRecord(String name, String ID);

	private native static int initialize(String AssetPath,
			int width, int height, int roiWidth, int enroll_recognize,
			int spoofingSensitivity);

	public native static int initializeEnrollPC(String assetPath,
			String name, String id, int spoofingSensitivity);

	public native static int ReleaseEnrollPC();

	public native static int Release();

	public native static int GetSpoofingStatus();

	public native static int GetSpoofingSensitivity();

	public native static int SetSpoofingSensitivity(int value);

	public native static float GetRecognitionThreshold();

	public native static int SetRecognitionThreshold(float value);

	public native static int SetSpoofingSensitivityEnrollPC(int value);

	public native static int GetSpoofingSensitivityEnrollPC();

	public native static int DeletePersonFromDb(int value);

	public native static int DeleteDatabase();

	public native static Object[] getDbNameList();

	public native static int[] getDbRecordList(int value);
	
	public native static int verifyEnrollFromFilePC(String imageFile);
	
	public static int getState() {
		return state;
	}

	/**
	 * Takes the semaphore so a mode change cannot land in the middle of a frame being handled by
	 * startExecution.
	 */
	public static void setState(int state) {
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		wffrjni.state = state;
		semaphore.release();
	}

	public static void setAssetPath(String assetPath) {
		wffrjni.assetPath = assetPath;
	}

	public static String getAssetPath() {
		return assetPath;
	}

	public static int getTimeLeft() {
		return timeRemaining;
	}

	/**
	 * Handles one frame in the requested mode, opening the session lazily and closing it on a mode
	 * switch, on idle, or when the time window runs out; returns 0 or an error code.
	 */
	public static int startExecution(byte[] yuvImage, int width, int height,
			String name) {
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// A switch between recognize and enroll releases the open session, so the new mode
		// reinitializes with its own enroll flag and spoofing value.
		if (currentState == 1 && state == 2) {
			System.out
					.println("WFFRJNI: Recognizing already running, stopping the current process and release resources.");
			System.out.println("WFFRJNI: Release");
			wffrjni.Release();
			frInitialized = 0;
		}
		if (currentState == 2 && state == 1) {
			System.out
					.println("WFFRJNI: Enrolling already running, stopping the current process and release resources.");
			System.out.println("WFFRJNI: Release");
			wffrjni.Release();
			frInitialized = 0;
		}
		// A null or empty asset path returns AssetError without touching the session or
		// currentState.
		if ((assetPath != null) && (!assetPath.equals(""))) {
			switch (state) {
			// Idle mode only closes a session that is still open.
			case 0:
				if (frInitialized == 1) {
					System.out.println("WFFRJNI: Release");
					wffrjni.Release();
					frInitialized = 0;
				}
				break;
			case 2:
				int initVal;
				if (frInitialized == 0) {
					// The enroll flag is 1 here, and the frame width doubles as the ROI width.
					if ((initVal = wffrjni.initialize(assetPath, width, height,
							width, 1, enrollSpoofing)) != 0) {
						System.out
								.println("WFFRJNI: Init Error: " + initVal);
						semaphore.release();
						return InitializeError;
					}
					System.out.println("WFFRJNI: Enroll Init");
					String firstName = "";
					String lastName = "";
					// The name splits at its last space: "Ada Byron King" gives first name "Ada
					// Byron" and last name " King", keeping the space. A name without a space, or
					// null, goes whole into the first name with an empty last name.
					if (name != null && name.contains(" ")) {
						lastName = name.substring(name.lastIndexOf(' '));
						firstName = name.substring(0, name.lastIndexOf(' '));
					} else {
						firstName = name;
					}
					int recordVal;
					// The last name goes into addRecord's ID parameter; on failure the session is
					// released so the next frame retries both initialize and addRecord.
					if ((recordVal = wffrjni.addRecord(firstName, lastName)) != 0) {
						System.out.println("WFFRJNI: Adding Record Error: "
								+ recordVal);
						wffrjni.Release();
						semaphore.release();
						return RecordError;
					}
					// Set only after both initialize and addRecord succeed. A failed addRecord releases
					// the session, so the next frame repeats both.
					frInitialized = 1;
					startTime = System.currentTimeMillis();
				}
				faceCoordinates = wffrjni.enroll(yuvImage, width, height);
				names = wffrjni.nameValues();
				confidence = wffrjni.confidenceValues();
				// Elapsed time is measured after the enroll call, so the current frame's
				// processing counts against the window.
				long time = System.currentTimeMillis() - startTime;
				System.out.println("WFFRJNI: Enroll Time: " + time);
				// if time limit is achieved then set state to 0 and free
				// resources
				if (time > enrollTime) {
					System.out.println("WFFRJNI: Release");
					timeRemaining = 0;
					wffrjni.Release();
					frInitialized = 0;
					state = 0;
				} else {
					// Example: 3500 ms elapsed gives 10 - 3 = 7 seconds remaining.
					timeRemaining = (enrollTime / 1000) - (int) (time / 1000);
				}
				break;
			case 1:
				// Sampled before initialization, so on the first frame startTime equals intTime
				// and the elapsed time is 0.
				long intTime = System.currentTimeMillis();
				if (frInitialized == 0) {
					if ((initVal = wffrjni.initialize(assetPath, width, height,
							width, 0, recognitionSpoofing)) != 0) {
						System.out
								.println("WFFRJNI: Init Recognize Error: "
										+ initVal);
						semaphore.release();
						return InitializeError;
					}
					System.out.println("WFFRJNI: Recognize Init");
					frInitialized = 1;
					startTime = intTime;
				}
				faceCoordinates = wffrjni.recognize(yuvImage, width, height);
				names = wffrjni.nameValues();
				confidence = wffrjni.confidenceValues();
				long recTime = intTime - startTime;
				System.out.println("WFFRJNI: Rec Time: " + recTime);
				// if time limit is achieved then set state to 0 and free
				// resources
				if (recTime > recognizeTime) {
					System.out.println("WFFRJNI: Release");
					wffrjni.Release();
					frInitialized = 0;
					state = 0;
					timeRemaining = 0;
				} else {
					// The cast binds before the division: 42500 ms gives 42500 / 1000 = 42, so 100
					// - 42 = 58 seconds remaining.
					timeRemaining = (recognizeTime / 1000)
							- (int) recTime / 1000;
				}
				break;
			default:
			}
		} else {
			semaphore.release();
			return AssetError;
		}
		// After an expiry state is already 0, so currentState records idle too.
		currentState = state;
		semaphore.release();
		return 0;
	}
	
	public static int getDatabase(){
		int recordVal;
		// Runs only while idle; the session is opened with all-zero parameters just to reach the
		// database and is released before returning.
		if (getState() == 0) {
			if ((recordVal = wffrjni.initialize(assetPath, 0, 0, 0, 0, 0)) != 0) {
				System.out.println("WFFRJNI: Init DB Error: " + recordVal);
				return InitializeError;
			}
			System.out.println("WFFRJNI: DB Init");
			DBnames = wffrjni.getDbNameList();
			// Records are fetched for as many entries as there are names; when the name list is
			// null, records keeps its earlier value.
			if(getDatabaseNames() != null){
				records = wffrjni.getDbRecordList(getDatabaseNames().length);
			}
			wffrjni.Release();
			state = 0;
			return 0;
		} else {
			return Process_Running_Error;
		}
	}
	
	public static Object[] getDatabaseNames(){
		return DBnames;
	}
	
	public static int[] getDatabaseRecords(){
		return records;
	}
	
	public static int deletePerson(int EnrollmentID){
		if (getState() == 0) {
			int recordVal = wffrjni.initialize(assetPath, 0, 0, 0, 0, 0);
			System.out.println("Init: " + recordVal);
			if (recordVal != 0) {
				System.out.println("WFFRJNI: Init DB Error: " + recordVal);
				return InitializeError;
			}
			// Returns the native delete result unchanged to the caller.
			int val = DeletePersonFromDb(EnrollmentID);
			System.out.println("Val: " + val);
			wffrjni.Release();
			state = 0;
			return val;
		} else {
			return Process_Running_Error;
		}
	}
	
	public static int deleteDatabase(){
		int recordVal;
		if (getState() == 0) {
			if ((recordVal = wffrjni.initialize(assetPath, 0, 0, 0, 0, 0)) != 0) {
				System.out.println("WFFRJNI: Init DB Error: " + recordVal);
				return InitializeError;
			}
			int val = DeleteDatabase();
			wffrjni.Release();
			state = 0;
			return val;
		} else {
			return Process_Running_Error;
		}
	}
	
	public static int[][] getFaceCoordinates() {
		return faceCoordinates;
	}

	public static String[] getNames() {
		return names;
	}

	public static float[] getConfidence() {
		return confidence;
	}

	public static int runEnrollFromJpegFile(String FileName, String name) {
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// An open video session is closed first; state is left as is, so a later startExecution
		// frame reinitializes from scratch.
		if (currentState > 0) {
			System.out
					.println("WFFRJNI: Video mode already running, stopping the current process and release resources.");
			System.out.println("WFFRJNI: Release");
			wffrjni.Release();
			frInitialized = 0;
			currentState = 0;
		}
		if ((assetPath != null) && (!assetPath.equals(""))) {
			int initVal;
			// Opens an enrolment session with zero frame sizes and spoofing 0, since the image
			// comes from a file.
			if ((initVal = wffrjni.initialize(assetPath, 0, 0, 0, 1, 0)) != 0) {
				System.out.println("WFFRJNI: Init Error: " + initVal);
				semaphore.release();
				return InitializeError;
			}
			System.out.println("WFFRJNI: Enroll Init");
			String firstName = "";
			String lastName = "";
			if (name != null && name.contains(" ")) {
				lastName = name.substring(name.lastIndexOf(' '));
				firstName = name.substring(0, name.lastIndexOf(' '));
			} else {
				firstName = name;
			}
			int recordVal;
			if ((recordVal = wffrjni.addRecord(firstName, lastName)) != 0) {
				System.out.println("WFFRJNI: Adding Record Error: " + recordVal);
				wffrjni.Release();
				semaphore.release();
				return RecordError;
			}
			faceCoordinates = wffrjni.enrollFromImageFile(FileName);
			names = wffrjni.nameValues();
			confidence = wffrjni.confidenceValues();
			// The session is released after every file run, so each file call starts from a fresh
			// initialize.
			wffrjni.Release();
			semaphore.release();
		} else {
			semaphore.release();
			return AssetError;
		}
		return 0;
	}

	public static int runRecognizeFromJpegFile(String FileName) {
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (currentState > 0) {
			System.out
					.println("WFFRJNI: Video mode already running, stopping the current process and release resources.");
			System.out.println("WFFRJNI: Release");
			wffrjni.Release();
			frInitialized = 0;
			currentState = 0;
		}
		if ((assetPath != null) && (!assetPath.equals(""))) {
			int initVal;
			if ((initVal = wffrjni.initialize(assetPath, 0, 0, 0, 0, 0)) != 0) {
				System.out.println("WFFRJNI: Init Recognize Error: " + initVal);
				semaphore.release();
				return InitializeError;
			}
			System.out.println("WFFRJNI: Recognize Init");
			faceCoordinates = recognizeFromImageFile(FileName);
			names = nameValues();
			confidence = confidenceValues();
			wffrjni.Release();
			semaphore.release();
		} else {
			semaphore.release();
			return AssetError;
		}
		return 0;
	}
}
