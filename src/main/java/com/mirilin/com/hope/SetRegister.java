/*
 * Registers a new account. The user enters mobile, name and the password twice, picks a gender
 * with a toggle and may add a gallery photo; the input is checked locally, posted to the server,
 * and the server's short reply decides what happens next. onCreate picks the Arabic or English
 * layout and wires the listeners; if setup fails it returns to MainActivity before any listener is
 * set. The photo path arrives through onActivityResult, is kept in picturePath for the upload and
 * is shrunk by decodeFile for the preview. A successful reply that is not one of the known codes
 * is taken as the new user's ID and logs the user in.
 */
package com.mirilin.com.hope;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import helpers.ExceptionHandler;
import helpers.FaceIdHolder;
import helpers.LangHolder;
import helpers.LoginHolder;
import helpers.PhotoHolder;
import helpers.ProductHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Objects;

import tasks.ActionBarFunction;

public class SetRegister extends Activity {

	Button btn_register, Male, Female;
	EditText ed_Name, ed_Mobile, ed_Pass, ed_Pass2;
	byte lang;
	Activity activity = this;
	TextView t1;
	ImageView Photo;
	/**
	 * Sent as the "gender" parameter; it starts at 1 and the two toggle buttons switch it between
	 * 1 and 2.
	 */
	byte gender = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any failure in layout or view lookup sends the user to MainActivity and ends this
		// screen; the return keeps the listener setup below from running on missing views.
		try {
			if (LangHolder.getInstance().getData().equals("ar")) {
				setContentView(R.layout.activity_set_register);
				lang = 2;
			} else {
				setContentView(R.layout.activity_set_register_en);
				lang = 1;
			}
			System.out.println("In ON CREATE -------------------");
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
					activity, 2));
			actionBar = getActionBar();
			ActionBarFunction ABF = new ActionBarFunction(actionBar, this,
					R.layout.custom_actionbar, R.string.Register);
			ABF.hideActionBar();
			Typeface font = Typeface.createFromAsset(activity.getAssets(),
					"fonts/DINNEXTLTARABIC-MEDIUM_0.TTF");

			t1 = (TextView) findViewById(R.id.textView1);
			Male = (Button) findViewById(R.id.Male);
			Female = (Button) findViewById(R.id.FeMale);
			Photo = (ImageView) findViewById(R.id.Addphoto);
			ed_Mobile = (EditText) findViewById(R.id.edit_Reg_Username);
			ed_Name = (EditText) findViewById(R.id.edit_Reg_Name);
			ed_Pass = (EditText) findViewById(R.id.edit_Reg_Password);
			ed_Pass2 = (EditText) findViewById(R.id.edit_Reg_Password2);
			btn_register = (Button) findViewById(R.id.btn_Set_Register);

			// Load Fonts
			ed_Mobile.setTypeface(font);
			ed_Name.setTypeface(font);
			ed_Pass.setTypeface(font);
			ed_Pass2.setTypeface(font);
			btn_register.setTypeface(font);

			t1.setTypeface(font);

		} catch (Exception e) {
			startActivity(new Intent(activity, MainActivity.class));
			finish();
			return;
		}
		Photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectImageFromGallery(PICK_IMAGE);

			}
		});
		// Tapping Male hides it, shows Female and sets gender to 2; tapping Female does the
		// reverse and sets 1, so after either tap only one of the two buttons is visible.
		Male.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Male.setVisibility(View.GONE);
				Female.setVisibility(View.VISIBLE);
				gender = 2;
			}
		});
		Female.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Female.setVisibility(View.GONE);
				Male.setVisibility(View.VISIBLE);
				gender = 1;
			}
		});
		btn_register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: any empty field (matches("")
				// is true only for ""), then the two passwords differing, then a mobile that
				// Patterns.PHONE rejects. Only input that passes all three is posted.
				if (ed_Mobile.getText().toString().matches("")
						|| ed_Name.getText().toString().matches("")
						|| ed_Pass.getText().toString().matches("")
						|| ed_Pass2.getText().toString().matches(""))
					Toast.makeText(SetRegister.this,
							R.string.EmptyField, Toast.LENGTH_SHORT).show();
				else if (!ed_Pass.getText().toString()
						.equals(ed_Pass2.getText().toString())) {
					Toast.makeText(SetRegister.this,
							R.string.PassValid, Toast.LENGTH_SHORT)
							.show();
				} else if (!Patterns.PHONE.matcher(ed_Mobile.getText().toString()).matches()) {
					Toast.makeText(SetRegister.this,
							R.string.ValidMobile, Toast.LENGTH_SHORT)
							.show();
				} else {
					AsyncHttpClient client = new AsyncHttpClient();
					String Url = "http://charity-portal.example/home/addAccount/";
					RequestParams params1 = new RequestParams();
					params1.put("mobile", ed_Mobile.getText().toString());
					params1.put("name", ed_Name.getText().toString());
					params1.put("password",	ed_Pass.getText().toString());
					params1.put("gender",Byte.toString(gender));
					// picturePath is set only after a photo is picked; if the file cannot be
					// opened the exception is ignored and the request is sent without an image.
					if (picturePath != null) {
						File photo = new File(picturePath);
						try {
							params1.put("image", photo);
						} catch (FileNotFoundException e) {
						}
					}
					client.post(Url, params1, new AsyncHttpResponseHandler() {
						@Override
						public void onStart() { // Initiated the request
							super.onStart();
							simpleWaitDialog = ProgressDialog.show(
									SetRegister.this, getString(R.string.LoadTitle),
									getString(R.string.Loading)); 
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							simpleWaitDialog.dismiss();
							String result = "c";
							try {
								Gson g = new Gson();
								// Gson reads the whole body as a single JSON string value.
								java.lang.reflect.Type t = new TypeToken<String>() {
								}.getType();
								result = Objects.requireNonNull(g.fromJson(content, t)); // an empty reply is no answer
							} catch (Exception e) {
								simpleWaitDialog.dismiss();
								Toast.makeText(activity, R.string.ConnError,
										Toast.LENGTH_SHORT).show();
								return;
							}
							// Reply codes, compared after quotes are removed: "b" shows
							// ExistEmail, "a" ExistMobile and "c" UnKnownError; anything else, for
							// example "57", is stored as the new account's ID.
							if (result.replace("\"", "").equals("b")) {
								Toast.makeText(activity,
										R.string.ExistEmail,
										Toast.LENGTH_LONG).show();

							} else if (result.replace("\"", "").equals("a")){
								Toast.makeText(activity,
										R.string.ExistMobile,
										Toast.LENGTH_LONG).show();
							}
							else if(result.replace("\"", "").equals("c")){
								Toast.makeText(activity,
										R.string.UnKnownError,
										Toast.LENGTH_LONG).show();
							}else {

								// SearchResults.onResume, for one, reads these holders and writes
								// their values into the MyLoginFile preferences.
								LoginHolder.getInstance().setData(
										"login");
								FaceIdHolder
								.getInstance()
								.setData(result.replace("\"", ""));

								// A ProductHolder value of "0" leads to the Cases list; any other
								// value is parsed as an int and passed as the "ID" extra, so "17"
								// opens Case with ID 17, and a non-numeric value throws
								// NumberFormatException.
								if (ProductHolder.getInstance().getData()
										.equals(Integer.toString(0))) {
									startActivity(new Intent(
											activity, Cases.class));
									overridePendingTransition(
											R.anim.right_slide_in,
											R.anim.right_slide_out);
								} else {
									Intent i = new Intent(activity,
											Case.class);
									i.putExtra("ID", Integer
											.parseInt(ProductHolder
													.getInstance().getData()));
									startActivity(i);
									overridePendingTransition(
											R.anim.right_slide_in,
											R.anim.right_slide_out);

								}
							}
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							Toast.makeText(activity, R.string.ConnError,
									Toast.LENGTH_SHORT).show();
						}

						// Runs after either success or failure, so the wait dialog closes on both
						// paths.
						@Override
						public void onFinish() { // Completed the request (either
							// success or failure)
							simpleWaitDialog.dismiss();
							super.onFinish();

						}
					});
				}
			}
		});
	}
	protected void onResume() {
		super.onResume();
	}
	public void gotoHome(View v) {
		startActivity(new Intent(activity, Cases.class));
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
	}

	public void gotoMyCase(View v) {
		startActivity(new Intent(activity, MyItems.class));
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
	}

	public void gotoFav(View v) {
		startActivity(new Intent(activity, Fav.class));
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
	}

	public void gotoSearch(View v) {
		startActivity(new Intent(activity, Search.class));
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
	}

	public void gotoWin(View v) {
		startActivity(new Intent(activity, Winners.class));
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
	}
	/**
	 * Request code checked in onActivityResult and passed on to decodeFile, where case 1 shows the
	 * preview.
	 */
	private static final int PICK_IMAGE = 1;
	private Bitmap bitmap;
	String picturePath, mVideoUri;
	ActionBar actionBar;
	private ProgressDialog simpleWaitDialog;
	/**
	 * Opens a system chooser for any image; the pick comes back through onActivityResult with the
	 * given Code.
	 */
	public void selectImageFromGallery(int Code) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select Picture"), Code);
	}

	/**
	 * Same as selectImageFromGallery but for video; onActivityResult acts only on PICK_IMAGE
	 * results.
	 */
	public void selectVideoFromGallery(int Code) {
		Intent intent = new Intent();
		intent.setType("video/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select Video"), Code);
	}

	/**
	 * For a successful PICK_IMAGE result, the returned content Uri is turned into a file path
	 * through the MediaStore DATA column, stored in picturePath and PhotoHolder, then decoded for
	 * the preview. A cancelled pick or null data leaves everything unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == PICK_IMAGE) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					try {
						int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						picturePath = cursor.getString(columnIndex);
						PhotoHolder.getInstance().setData(picturePath);
					} catch (Exception e) { // a source that gives no file path, or no answer
						Toast.makeText(activity, R.string.UnKnownError, Toast.LENGTH_SHORT).show();
						return;
					} finally {
						// Closing in finally releases the cursor on both paths, including the
						// early return after the error toast.
						if (cursor != null) cursor.close();
					}

					decodeFile(picturePath, requestCode);
				}
			}
		}

	}

	/**
	 * Decodes the image at filePath at a reduced size so that both sides come out under 1024 px.
	 * The first pass, with inJustDecodeBounds, reads only the dimensions. Example: 3000×2000
	 * halves to 1500×1000 (scale 2), then to 750×500 (scale 4), so each side is decoded at a
	 * quarter. If the bounds cannot be read, both are -1 and scale stays 1.
	 */
	public void decodeFile(String filePath, int code) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, o);
		int REQUIRED_SIZE = 1024;
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		// Halve the sample size until both sides fall under the limit
		while (true) {
			if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		BitmapFactory.Options o2 = new BitmapFactory.Options();
		// scale is always a power of two, since it starts at 1 and only doubles.
		o2.inSampleSize = scale;
		bitmap = BitmapFactory.decodeFile(filePath, o2);
		// Only code 1 (PICK_IMAGE) shows the result; any other code decodes into bitmap without
		// displaying it.
		switch (code) {
		case 1:
			Photo.setImageBitmap(bitmap);
			break;
		default:
			break;
		}

	}

}
