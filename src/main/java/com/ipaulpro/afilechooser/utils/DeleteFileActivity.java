/*
 * Deletes the file paths passed in the "paths" string-array extra after the user confirms, and
 * reports the outcome as the activity result. With AppFlags.useMediaStore, files outside
 * app-specific storage become content URIs in a MediaStore delete request, and the user's approval
 * then starts the background task. Otherwise each accessible file is checked with canDeleteUri,
 * and any failure asks the user to pick a document tree whose persisted permission is saved in
 * preferences. Deletion itself runs in DeleteFilesTask, which shows a spinner, counts outcomes and
 * finishes with the paths under "EXTRA_PATHS". Early exits report RESULT_CANCELED unless a code is
 * set otherwise.
 */
package com.ipaulpro.afilechooser.utils;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.UriPermission;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import androidx.documentfile.provider.DocumentFile;
import w4.Strings;
import util.AppFlags;
import app.util.FileUtils;

public class DeleteFileActivity extends AppCompatActivity {
	private int resultCode;
	/**
	 * The tree-access prompt, kept so it can be dismissed once access works or when the activity
	 * is destroyed.
	 */
	private AlertDialog confirmDialog;
	private ProgressDialog progressDialog;
	private DeleteFilesTask deleteTask;
	/**
	 * Paths from the launching intent, read by startDelete and by the background task.
	 */
	private String[] paths;

	private void setResultCode(int code, Intent intent) {
		resultCode = code;
		setResult(code, intent);
	}

	// Checks write access to the tree by creating and then deleting a temporary file in it.
	private static boolean canWriteToTree(Context context, String uriString) {
		if (TextUtils.isEmpty(uriString)) {
			return false;
		}
		Uri treeUri = null;
		try {
			treeUri = Uri.parse(uriString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (treeUri == null) {
			return false;
		}
		DocumentFile root = DocumentFile.fromTreeUri(context, treeUri);
		try {
			int i = 0;
			while (true) {
				// Tries TMPFILE0, TMPFILE1 and so on, and uses the first name not already present,
				// so no existing file is overwritten; if TMPFILE0 exists, TMPFILE1 is created.
				String fileName = "TMPFILE" + i;
				if (root.findFile(fileName) == null) {
					DocumentFile temp = root.createFile("text/plain", fileName);
					if (temp == null) {
						return false;
					}
					try {
						OutputStream output = context.getContentResolver().openOutputStream(temp.getUri());
						// A null output stream still counts as writable once the file was created.
						if (output != null) {
							try {
								byte[] data = "...".getBytes();
								output.write(data);
							} finally {
								output.close();
							}
						}
					} finally {
						// The probe file is removed in finally even if opening or writing throws;
						// an IOException from the write then reaches the outer catch and returns
						// false.
						temp.delete();
					}
					return true;
				}
				i++;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * An empty path or a file that is already gone returns true, so only a failed delete of an
	 * existing file reports false.
	 */
	private static boolean deleteFile(Context context, String path) {
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				if (FileUtils.delete(context, new File(path))) {
					return true;
				}
				return false;
			}
		}
		return true;
	}

	private static String getSavedTreeUri(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("delete_file_tree_uri", null);
	}

	private boolean isTaskRunning() {
		return deleteTask != null && deleteTask.getStatus() == AsyncTask.Status.RUNNING;
	}

	/**
	 * Without scoped storage every URI is allowed. Otherwise a path under the external storage
	 * directory is allowed at once. Any other path needs the saved tree URI to be among the
	 * persisted permissions, with write access, and to pass a live write test.
	 */
	private boolean canDeleteUri(Uri uri) {
		if (!AppFlags.useScopedStorage) return true;
		
		String path = FileUtils.getPath(this, uri);
		if (!TextUtils.isEmpty(path)) {
			File externalDir = Environment.getExternalStorageDirectory();
			if (path.startsWith(externalDir.getPath())) {
				return true;
			}
		}
		String savedTreeUri = getSavedTreeUri(this);
		if (TextUtils.isEmpty(savedTreeUri)) {
			return false;
		}
		List<UriPermission> permissions = getContentResolver().getPersistedUriPermissions();
		if (permissions.isEmpty()) {
			return false;
		}
		for (UriPermission perm : permissions) {
			if (perm != null && perm.getUri() != null) {
				// The saved string must match the permission's URI string exactly.
				if (perm.getUri().toString().equals(savedTreeUri) && perm.isWritePermission() && canWriteToTree(this, savedTreeUri)) {
					return true;
				}
			}
		}
		return false;
	}

	private void showDeleteConfirmation() {
		if (isFinishing()) {
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(this)
			.setMessage(getResources().getString(Strings.deleteConfirmMessage))
			.setPositiveButton(Strings.deleteButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface p1, int p2) {
				startDelete();
			}
		})
			.setNegativeButton(Strings.cancelButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface p1, int p2) {
				setResultCode(RESULT_CANCELED, getIntent());
				finish();
			}
		})
			.setCancelable(true)
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface p1) {
				setResultCode(RESULT_CANCELED, getIntent());
				finish();
			}
		})
			.create();
		dialog.show();
	}

	/**
	 * The negative button cancels the dialog, so it takes the same path as pressing back: the
	 * result is cancelled and the activity finishes. confirmDialog is replaced even when the
	 * dialog is not shown.
	 */
	private void showPermissionDialog() {
		confirmDialog = new AlertDialog.Builder(this)
			.setMessage(getResources().getString(Strings.accessRequestMessage))
			.setPositiveButton(Strings.grantAccessButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface p1, int p2) {
				requestTreeAccess();
			}
		})
			.setNegativeButton(Strings.cancelButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface p1, int p2) {
				p1.cancel();
			}
		})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface p1) {
				setResultCode(RESULT_CANCELED, getIntent());
				finish();
			}
		})
			.create();
		if (isFinishing()) {
			return;
		}
		confirmDialog.show();
	}

	private void requestTreeAccess() {
		try {
			// Request code 1 marks the tree pick in onActivityResult; with no app to handle it the
			// activity finishes cancelled.
			startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 1);
		} catch (ActivityNotFoundException e) {
			setResultCode(RESULT_CANCELED, getIntent());
			finish();
		}
	}

	public void startDelete() {
		if (paths != null && paths.length != 0) {
			if (AppFlags.useMediaStore) {
				List<Uri> uriList = new ArrayList<Uri>();
				List<String> nonScopedPaths = new ArrayList<String>();
				for (String path : paths) {
					// App-specific files need no approval and are left for the task. Other files
					// become content URIs, and a path with no URI gets no approval but is still
					// visited by the task, which goes through every path.
					if (FileUtils.isAppSpecific(new File(path))) {
						nonScopedPaths.add(path);
					} else {
						Uri uri = FileUtils.getContentUri(this, new File(path));
						if (uri != null) {
							uriList.add(uri);
						}
					}
				}
				// With nothing to approve and nothing local, the activity finishes with the result
				// still cancelled; with only app-specific files the task starts directly.
				if (uriList.isEmpty() && nonScopedPaths.isEmpty()) {
					finish();
					return;
				} else if (uriList.isEmpty()) {
					deleteTask = new DeleteFilesTask();
					deleteTask.execute();
					return;
				}
				try {
					// Request code 2 ties the system approval dialog to onActivityResult. If the
					// request cannot be built or sent, the activity finishes cancelled.
					PendingIntent intent = MediaStore.createDeleteRequest(getContentResolver(), uriList);
					try {
						startIntentSenderForResult(intent.getIntentSender(), 2, null, 0, 0, 0);
					} catch (IntentSender.SendIntentException e) {
						finish();
					}
				} catch (IllegalArgumentException e) {
					finish();
				}
				return;
			}
			boolean needsPermission = false;
			String[] strArr = paths;
			int len = strArr.length;
			String path;
			for (int i = 0; i < len; i++) {
				path = strArr[i];
				if (!TextUtils.isEmpty(path)) {
					File file = new File(path);
					// Only existing, accessible files outside app-specific storage are checked.
					// The first one that fails canDeleteUri stops the loop and brings up the
					// tree-access prompt.
					if (file.exists() && FileUtils.canAccessFile(this, file) && !FileUtils.isAppSpecific(file)) {
						boolean deleteAllowed = canDeleteUri(Uri.fromFile(new File(path)));
						if (!deleteAllowed) {
							needsPermission = true;
							break;
						}
					}
				}
			}
			if (!needsPermission) {
				deleteTask = new DeleteFilesTask();
				deleteTask.execute();
			} else {
				showPermissionDialog();
			}
			return;
		}
		// An empty or missing path list counts as done.
		setResultCode(RESULT_OK, getIntent());
		finish();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Approval of the MediaStore request starts the task; refusal finishes with the cancelled
		// result.
		if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				deleteTask = new DeleteFilesTask();
				deleteTask.execute();
			} else {
				finish();
			}
		} else if (requestCode == 1 && resultCode == RESULT_OK && data.getData() != null) {
			Uri treeUri = data.getData();
			String treePath = treeUri.getPath();
			// Only a non-primary volume root is accepted, meaning a path ending in ':'. Any other
			// choice shows the permission dialog again.
			if (!treePath.endsWith(":") || treePath.contains("primary") || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				showPermissionDialog();
				return;
			}
			try {
				getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// The tree URI is saved only after the permission is persisted, so canDeleteUri
				// later finds both.
				PreferenceManager.getDefaultSharedPreferences(this).edit().putString("delete_file_tree_uri", treeUri.toString()).commit();
			} catch (SecurityException e) {
				showPermissionDialog();
				return;
			}
			// If the write test fails, the permission dialog is shown again.
			if (canWriteToTree(this, treeUri.toString())) {
				if (confirmDialog != null) {
					confirmDialog.dismiss();
				}
				deleteTask = new DeleteFilesTask();
				deleteTask.execute();
				return;
			}
			showPermissionDialog();
		} else if (requestCode == 1) {
			showPermissionDialog();
		}
	}

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);	
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		paths = getIntent().getStringArrayExtra("paths");
		// Cancelled is the default, so leaving the activity any other way reports cancellation.
		setResultCode(RESULT_CANCELED, getIntent());
		if (paths != null && paths.length != 0) {
			showDeleteConfirmation();
			return;
		}
		setResultCode(RESULT_OK, getIntent());
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (confirmDialog != null) {
			confirmDialog.dismiss();
		}
		// A running task is cancelled so it sets no result after the activity is gone.
		if (isTaskRunning()) {
			deleteTask.cancel(true);
			deleteTask = null;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Counts live in a two-slot array: index 0 for successes, index 1 for failures.
	 */
	private class DeleteFilesTask extends AsyncTask<Void, Void, Integer[]> {

		private final int successIndex = 0;
		private final int failureIndex = 1;

		private DeleteFilesTask() {}

		
		protected Integer[] deleteInBackground(Void... params) {
			Integer[] countInput = {0, 0};
			if (isCancelled()) {
				return countInput;
			}
			for (String path : paths) {
				if (isCancelled()) break;
				if (!TextUtils.isEmpty(path) && new File(path).exists()) {
					if (deleteFile(DeleteFileActivity.this, path)) {
						++countInput[successIndex];
					} else {
						++countInput[failureIndex];
					}
				} else if (!TextUtils.isEmpty(path)) {
					++countInput[successIndex];
				}
			}
			return countInput;
		}

		
		protected void onDeleteFinished(Integer[] counts) {
			super.onPostExecute(counts);
			if (isCancelled()) {
				return;
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// Only a single-path request can report failure: it is OK only when exactly one
			// success was counted. With several paths the result is OK and the deleted message
			// shows even if some deletions failed.
			if (paths.length == 1) {	
				if (counts[successIndex] != 1) {
					setResultCode(RESULT_CANCELED, getIntent().putExtra("EXTRA_PATHS", paths));
				} else {
					Toast.makeText(getApplicationContext(), Strings.deletedMessage, Toast.LENGTH_SHORT).show();
					setResultCode(RESULT_OK, getIntent().putExtra("EXTRA_PATHS", paths));
				}
			} else {
				Toast.makeText(getApplicationContext(), Strings.deletedMessage, Toast.LENGTH_SHORT).show();
				setResultCode(RESULT_OK, getIntent().putExtra("EXTRA_PATHS", paths));
			}
			finish();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			progressDialog = new ProgressDialog(DeleteFileActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(Strings.deletingMessage));
			progressDialog.setCancelable(false);
			progressDialog.setTitle(null);
			// The dialog is built but not shown while the activity is going away.
			if (isFinishing() || isDestroyed()) {
				return;
			}
			progressDialog.show();
		}

		@Override
		protected Integer[] doInBackground(Void[] params) {
			return deleteInBackground(params);
		}

		@Override
		protected void onPostExecute(Integer[] counts) {
			onDeleteFinished(counts);
		}
	}
}
