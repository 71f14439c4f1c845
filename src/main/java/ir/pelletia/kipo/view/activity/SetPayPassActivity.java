/*
 * Lets the user change the payment password by entering the current password, the new one and the
 * new one again. Validation enables the button only when all three fields have at least 5
 * characters. On click, the new and repeated passwords must match and the current one must be
 * non-empty; then SetPayPass binds RestService, shows a loading dialog and sends the request with
 * MainActivity.MobileMain and the next stored order ID. IncomingHandler receives the reply,
 * dismisses the loading dialog, shows a confirmation or an error for "AAA/ChangePassword" and
 * unbinds. The activity also binds in onCreate and unbinds in onPause and onDestroy.
 */
package ir.pelletia.kipo.view.activity;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.database.DbHelper;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.ResponseModel;
import ir.pelletia.kipo.presenter.rest.RestService;
import ir.pelletia.kipo.view.widgets.CustomDialogs;
import ir.pelletia.kipo.view.widgets.EdtView;
import ir.pelletia.kipo.view.widgets.Keyboard;
import ir.pelletia.kipo.view.widgets.Language;
import ir.pelletia.kipo.view.widgets.MButton;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.util.ArrayList;

public class SetPayPassActivity extends AppCompatActivity
{
	/**
	 * Last order number handed out; it keeps its value if reading the stored one fails.
	 */
	int id;
	private DbHelper db;

	MButton btn_setpass;

	EdtView edt_nowPass;
	EdtView edt_setpass_pass;
	EdtView edt_setpass_repass;

	boolean mIsBound;
	/**
	 * The activity itself, given to RestService.context in onCreate before the first bind.
	 */
	Context context = this;
	Messenger mService = null;
	/**
	 * Passed as replyTo so that service replies reach IncomingHandler.
	 */
	final Messenger mMessenger = new Messenger( new IncomingHandler() );

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_setpaypass );

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.status));
		}

		// Builds the help dialog text: the title, a blank line, then one option per line. Persian
		// adds the third option.
		ImageView ic_help = (ImageView) findViewById( R.id.img_guide );
		ic_help.setOnClickListener( new View.OnClickListener()
		{
			@TargetApi( Build.VERSION_CODES.KITKAT )
			@Override
			public void onClick(View view)
			{
				SpannableString title = new SpannableString( getString( R.string.specify_pass ) );
				SpannableString opt1 = new SpannableString( getString( R.string.pass1 ) );
				SpannableString next_line = new SpannableString( "\n" );
				SpannableString opt2 = new SpannableString( getString( R.string.pass2 ) );
				SpannableString opt3 = new SpannableString( getString( R.string.pass3 ) );
				// The spans cover characters 0 to 16, so the specify_pass string must be at least
				// 16 characters long in every language, or setSpan throws
				// IndexOutOfBoundsException.
				title.setSpan( new RelativeSizeSpan( 1.3f ), 0, 16, 0 ); // set size
				title.setSpan( new ForegroundColorSpan( Color.BLACK ), 0, 16, 0 ); // set color

				if ( Language.isPersian() )
				{
					CustomDialogs.ShowDialog( SetPayPassActivity.this, TextUtils.concat( title, next_line, next_line, opt1, next_line, opt2, next_line, opt3, next_line ) );
				}
				else
				{
					CustomDialogs.ShowDialog( SetPayPassActivity.this, TextUtils.concat( title, next_line, next_line, opt1, next_line, opt2, next_line ) );
				}
			}
		} );

		TxtView txt_activity_name = (TxtView) findViewById( R.id.txt_activity_name );
		txt_activity_name.setText( R.string.specify_pass );

		// Starts from the root layout, so touching anything outside the input fields hides the
		// keyboard.
		setupUI( findViewById( R.id.parent_paypass ) );

		ImageView img_back = (ImageView) findViewById( R.id.img_back );
		edt_nowPass = (EdtView) findViewById( R.id.edt_nowpass_pass );
		img_back.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
				Keyboard.hideSoftKeyboard( SetPayPassActivity.this );
			}
		} );
		db = new DbHelper( this );
		RestService.context = context;
		doBindService();

		edt_setpass_pass = (EdtView) findViewById( R.id.txt_setpass_pass );
		edt_setpass_repass = (EdtView) findViewById( R.id.txt_setpass_repass );
		btn_setpass = (MButton) findViewById( R.id.btn_setpass );

		// Each of the three watchers reruns Validation on every change, so the button state
		// follows the shortest field.
		edt_nowPass.addTextChangedListener( new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
				Validation();
			}

			@Override
			public void afterTextChanged(Editable editable)
			{

			}
		} );

		edt_setpass_pass.addTextChangedListener( new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
				Validation();
			}

			@Override
			public void afterTextChanged(Editable editable)
			{
			}
		} );

		edt_setpass_repass.addTextChangedListener( new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
				Validation();
			}

			@Override
			public void afterTextChanged(Editable editable)
			{
			}
		} );

		btn_setpass.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// A mismatch puts the error on the repeat field and sends nothing. A blank current
				// password also sends nothing, without showing a message.
				if (!edt_setpass_repass.getText().toString().equals( edt_setpass_pass.getText().toString() ))
				{
					edt_setpass_repass.setError( getString( R.string.unmatch_password ) );
				}
				else if (!edt_nowPass.getText().toString().equals( "" ))
				{
					if (edt_setpass_repass.getText().toString().equals( edt_setpass_pass.getText().toString() ))
					{
						SetPayPass();
					}
				}
			}
		} );
	}

	/**
	 * Walks the view tree depth first and attaches a keyboard-hiding touch listener to every view
	 * that is not an EdtView. The listener returns false, so the touch still reaches the view.
	 */
	public void setupUI(View view)
	{
		if (!( view instanceof EdtView ))
		{
			view.setOnTouchListener( new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					Keyboard.hideSoftKeyboard( SetPayPassActivity.this );
					return false;
				}
			} );
		}

		//If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ( (ViewGroup) view ).getChildCount(); i++)
			{
				View innerView = ( (ViewGroup) view ).getChildAt( i );
				setupUI( innerView );
			}
		}
	}

	/**
	 * Sends the new password through setPassword and the current one through setPazzword. The
	 * loading dialog shown here is the one IncomingHandler cancels when the reply arrives.
	 */
	public void SetPayPass()
	{
		// Every reply unbinds, so each change binds again before it is sent.
		doBindService();
		RawDataModel rawDataModel = new RawDataModel();
		CustomDialogs.ShowLoadingDialog( SetPayPassActivity.this );
		rawDataModel.setUserSign( MainActivity.MobileMain );
		rawDataModel.setPassword( edt_setpass_pass.getText().toString() );
		rawDataModel.setPazzword( edt_nowPass.getText().toString() );
		RestService.PayPass( rawDataModel, orderID() );
	}

	/**
	 * Requires at least 5 characters in each field. For example, "1234" in any one field keeps the
	 * button gray and not clickable.
	 */
	void Validation()
	{
		if (( edt_nowPass.getText().toString().length() < 5 ) || ( edt_setpass_pass.getText().toString().length() < 5 ) || ( edt_setpass_repass.getText().toString().length() < 5 ))
		{
			btn_setpass.setBackground( getResources().getDrawable( R.drawable.rec_button_gray ) );
			btn_setpass.setClickable( false );
		}
		else
		{
			btn_setpass.setBackground( getResources().getDrawable( R.drawable.rec_button ) );
			btn_setpass.setClickable( true );
		}
	}

	/**
	 * Inserts (name, value) when no localDB row has that nameServer; otherwise it updates
	 * valueServer on the matching rows.
	 */
	private void insertDb(String name, String value)
	{
		db.open();
		int count = db.count( "localDB", "nameServer = '" + name + "'" );
		if (count == 0)
		{
			ArrayList row = new ArrayList();
			row.add( name );
			row.add( value );
			String table = "localDB";
			String[] columns = { "nameServer", "valueServer" };
			db.insert( table, columns, row );
		}
		else
		{
			ArrayList<Object> row = new ArrayList<>();
			row.add( value );
			db.update( "localDB", new String[] { "valueServer" }, row, "nameServer = '" + name + "'" );
		}
		db.close();
	}

	/**
	 * With nothing stored and id at 0, it returns 999999 + 1 = 1000000 and stores it; the next
	 * call returns 1000001.
	 */
	int orderID()
	{
		db.open();
		try
		{
			id = Integer.valueOf( db.display( "localDB", "nameServer='orderID'", 0, 2, null ) );
		}
		catch (Exception e)
		{
		}
		if (id == 0)
		{
			id = 999999;
		}
		id++;
		insertDb( "orderID", String.valueOf( id ) );
		db.close();
		return id;
	}

	@Override
	protected void onPause()
	{
		// doUnbindService does nothing when not bound, so calling it in both onPause and onDestroy
		// is harmless.
		doUnbindService();
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		doUnbindService();
		super.onDestroy();
	}

	/**
	 * mIsBound is set at once, while mService arrives later through mConnection.
	 */
	void doBindService()
	{
		bindService( new Intent( SetPayPassActivity.this, RestService.class ), mConnection, Context.BIND_AUTO_CREATE );
		mIsBound = true;
	}

	/**
	 * Unregisters mMessenger from a connected service, then unbinds; a RemoteException is ignored
	 * so unbinding still happens.
	 */
	void doUnbindService()
	{
		if (mIsBound)
		{
			if (mService != null)
			{
				try
				{
					Message msg = Message.obtain( null, RestService.MSG_UNREGISTER_CLIENT );
					msg.replyTo = mMessenger;
					mService.send( msg );
				}
				catch (RemoteException e)
				{
					// There is nothing special we need to do if the service has crashed.
				}
			}

			unbindService( mConnection );
			mIsBound = false;
		}
	}

	/**
	 * On connect, registers mMessenger as a client, then sends MSG_SET_VALUE with this
	 * connection's hash code as arg1.
	 */
	private ServiceConnection mConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			mService = new Messenger( service );
			try
			{
				Message msg = Message.obtain( null, RestService.MSG_REGISTER_CLIENT );
				msg.replyTo = mMessenger;
				mService.send( msg );
				msg = Message.obtain( null, RestService.MSG_SET_VALUE, this.hashCode(), 0 );
				mService.send( msg );
			}
			catch (RemoteException e)
			{
				// In this case the service has crashed before we could even do anything with it
			}
		}

		public void onServiceDisconnected(ComponentName className)
		{
			// This is called when the connection with the service has been unexpectedly disconnected - process crashed.
		}
	};

	/**
	 * Runs on the thread that created the activity; only MSG_SET_VALUE replies are handled.
	 */
	class IncomingHandler extends Handler
	{
		@RequiresApi( api = Build.VERSION_CODES.LOLLIPOP )
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				default:
					super.handleMessage( msg );
					break;

				case RestService.MSG_SET_VALUE:
					try
					{
						ResponseModel fullResponse = (ResponseModel) msg.obj;
						// Cancels the loading dialog first, which relies on ShowLoadingDialog
						// having set CustomDialogs.loadingDialog.
						CustomDialogs.loadingDialog.cancel();
						// Only the "AAA/ChangePassword" sign shows a dialog: confirmation for
						// outcome "0000", an error with the outcome code for anything else. Other
						// signs only unbind.
						if (fullResponse.getCommand().getSign().equals( "AAA/ChangePassword" ) && fullResponse.getOutcome().equals( "0000" ))
						{
							CustomDialogs.ShowConfirmDialog( SetPayPassActivity.this, getString( R.string.pass_changed ), 0 );
						}
						else if (fullResponse.getCommand().getSign().equals( "AAA/ChangePassword" ) && !fullResponse.getOutcome().equals( "0000" ))
						{
							CustomDialogs.ShowErrorDialog( SetPayPassActivity.this, getString( R.string.error ) + fullResponse.getOutcome(), 0 );
						}
						doUnbindService();
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
						Crashlytics.log( "SetPayPass IncomingHandler :" + ex );
					}
					break;
			}
		}
	}
}
