package com.cc.cribsheet.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.cribsheet.Launcher;
import com.cc.cribsheet.R;
import com.cc.cribsheet.adapters.DemoViewerAdapter;
import com.cc.cribsheet.model.DemosProxy;
import com.cc.cribsheet.model.factory.DataStore;
import com.cc.cribsheet.model.vo.DemosVO;
import com.cc.cribsheet.view.controller.cmd.CloseDemoCommand;
import com.cc.cribsheet.viewerp.CribSheetViewerUtils;
import com.cc.cribsheet.viewerp.LoadCribSheetDemos;
import com.cc.cribsheet.ws.Agent;
import com.ls.httpclient.common.ProgressMessage;
import com.ls.logger.L;
import com.ls.model.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Es la encargada de mostrar los recursos electronicos del crib sheet.
 *
 *
 */
public class EBookView extends Activity {
	
	public static final String USER_NAME = "user.name";
	/**
	 * Read from the extra "error_in_load_demo_sponsor", and 0 when that extra is absent. It is set
	 * to -1 after a retry gets command 16. Only the value 0 leads to the no-connection message.
	 */
	private int error;
	private DemoViewerAdapter adapterLife;
	private List<DemosVO> items;
	
	private DemosProxy proxy;
	
	
	private ProgressDialog progressDialog;
	
	BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			L.d("action: "+action);
			// The filter registers only "cmd.error", so this check matches only that action.
			if(action.equals("cmd.error")){
				showNoConnection();
			}
		}
	};

	/**
	 * <p>Se inicializan y se agregan todos los datos necesarios para su correcto funcionamiento.
	 * Tambien se muestra el aviso de falta de conexion si corresponde.</p>
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebook_view);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerResiver();
		
		showSelectedOrganization();
		initAdapter();
		initWidget();
		initProxy();
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			error = bundle.getInt("error_in_load_demo_sponsor");
		}
		// initAdapter has just created items empty, so at this point only error decides whether
		// the no-connection message replaces the organization prompt.
		if(error == 0 && items.isEmpty()) {
			showNoConnection();
		}
		
		// Created last in onCreate. tryAgain is only reachable from the retry button, which exists
		// only after onCreate has run.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading_));
	}
	
	/**
	 * <p>Se crean ciertos filtros necesarios para recibir determinados broadcast.</p>
	 */
	private void registerResiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cmd.error");
		registerReceiver(receiver, filter);
	}

	/**
	 * <p>Se muestra un mensaje que se produce si hay un error al conectarse a Internet.</p>
	 */
	private void showNoConnection() {
		LinearLayout layoutMessage = (LinearLayout) findViewById(R.id.layoutMessageNoResult);
		layoutMessage.removeAllViews();
		layoutMessage.setPadding(0, 50, 0, 0);
		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setVisibility(View.GONE);
		layoutMessage.addView(getEmptyLayout(10, 0));
		Resources res = getResources();
		TextView textHear = getTextView(res.getString(R.string.internet_fail));
		textHear.setTypeface(null, Typeface.BOLD);
		layoutMessage.addView(textHear);
		TextView tv = getTextView(res.getString(R.string.internet_connection1));
		layoutMessage.addView(tv);
		tv = getTextView(res.getString(R.string.internet_connection2));
		layoutMessage.addView(tv);
		tv = getTextView(res.getString(R.string.internet_connection3));
		layoutMessage.addView(tv);
		tv = getTextView(res.getString(R.string.internet_connection4));
		layoutMessage.addView(tv);
		layoutMessage.addView(getEmptyLayout(50, 0));
		Button buttonTryAgain = new Button(this);
		buttonTryAgain.setText(R.string.try_again);
		buttonTryAgain.setBackgroundDrawable(res.getDrawable(R.drawable.try_again_button));
		buttonTryAgain.setTextColor(Color.WHITE);
		buttonTryAgain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  
				LinearLayout.LayoutParams.WRAP_CONTENT));
		buttonTryAgain.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
					tryAgain();
			}
		});
	
		// Padding is set after setBackgroundDrawable because assigning a background can replace
		// the view's padding with the drawable's own.
		buttonTryAgain.setPadding(110, 6, 110, 6);
		layoutMessage.addView(buttonTryAgain);
	}
	
	/**
	 * <p>Se reintenta una nueva conexion a Internet en caso de no haberse podido conectar la primera vez.</p>
	 */
	private void tryAgain() {
		// Prevents a second download from starting while one is already in progress.
		if(!progressDialog.isShowing()) {  
			progressDialog.show();
			Agent agent = new Agent() {
				
				protected void onProgressUpdate(ProgressMessage[] values) {
					if(progressDialog != null) {
						// Any progress update closes the dialog. Only command 16 refreshes the
						// prompt and changes error.
						progressDialog.dismiss();
					}
					if(16 == values[0].getCommandId()) {
							showSelectedOrganization();
							// Any nonzero value makes clearing the search show the organization
							// prompt instead of the no-connection message.
							error = -1;
							if(CribSheetViewerUtils.isOnline(EBookView.this)) {
								setLastUpdate();
							}
					}
					
				};
				
				
			};

			DataStore store = new DataStore(this);
			boolean isSelected = store.isDemoSponcorSelected();
			
			// The base download is queued only if a demo sponsor was selected before. The demos
			// load is always queued.
			if(isSelected){
				agent.setupBaseInitialDownload("", "");
			}
			agent.setupDemosLoadFirst();
			agent.execute();
		} 
	}
	
	/**
	 * <p>Se establece la ultima actualizacion exitosa.</p>
	 */
	private void setLastUpdate(){
		DemosProxy proxy = (DemosProxy) Model.instance().getProxy("demos.proxy");
		DataStore store = new DataStore(this);
		store.setLastUpdate(proxy.getLastUpdate());
	}
	
	/**
	 * <p>Se inicializa el adaptador de la lista con una lista vacia y se atiende la
	 * seleccion de sus elementos.</p>
	 */
	private void initAdapter() {
		
		items = new ArrayList<DemosVO>();
		adapterLife = new DemoViewerAdapter(this, items);
		
		ListView listLife = (ListView) findViewById(android.R.id.list);
		
		listLife.setAdapter(adapterLife);
		
		listLife.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			public void onItemClick(AdapterView<?> arg0, View theView, int thePosition,
					long theId) {
				openDemoApp(thePosition);
				
			}
		});
	}
	
	/**
	 * <p>Se abre la demo seleccionada por el usuario y se cierra esta ventana.</p>
	 * 
	 * @param thePosition
	 * 			posicion del elemento seleccionado en la lista.
	 */
	private void openDemoApp(int thePosition) {
		
		// Positions index the current items list. searchSponsors replaces that list, so a tap maps
		// to the last search results.
		if(!items.isEmpty()){
			DemosVO demo = items.get(thePosition);
			String userName = demo.getDisplayName();
			CloseDemoCommand close = new CloseDemoCommand(this);
			close.execute();
			DataStore store = new DataStore(this);
			store.setSelectedDemoSponcor(true);
			store.setDemoLastPosition(thePosition);
			store.clearStart();
			
			Intent intent = new Intent(this, LoadCribSheetDemos.class);
			intent.putExtra(USER_NAME, userName);
			// Request code 100 is the one onActivityResult checks to finish this activity.
			startActivityForResult(intent, 100);
			showAppList();
			finish();
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		L.d("request code: "+requestCode);
		if(requestCode == 100) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	};
	
	/**
	 * <p>Se instancia un proxy inicializando y almacenando en memoria ciertas variables utilizadas.</p>
	 */
	private void initProxy() {
		proxy = (DemosProxy) Model.instance().getProxy("demos.proxy");
    	proxy.init();
    	proxy.update();
		
	}

	/**
	 * <p>Se agrega la busqueda al EditText que se utiliza para escribir el nombre de la organizacion.</p>
	 */
	private void initWidget() {
			EditText searchFild = (EditText) findViewById(R.id.editText1);
			searchFild.addTextChangedListener(searchWatcher);
			
			
	}
	
	private TextWatcher searchWatcher = new TextWatcher() {
		
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String searchText = s.toString();
			// Blank or whitespace-only text runs no search and leaves the current view unchanged.
			// Only fully empty text is handled, in afterTextChanged.
			if(!searchText.trim().equals("")) {
				searchOrganization(searchText);
			}
			
		}
		
	
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		public void afterTextChanged(Editable s) {
			// With the field cleared, the message area goes back to the state chosen by error.
			if(s.length() == 0) {
				if(error == 0){
					showNoConnection();
				} else {
					showSelectedOrganization();
				}
			}
			
		}
	};
	
	/**
	 * Se muestra un mensaje al usuario diciendo que debe seleccionar la organizacion
	 */
	public void showSelectedOrganization () {
		LinearLayout layoutMessage = (LinearLayout) findViewById(R.id.layoutMessageNoResult);
		layoutMessage.removeAllViews();
		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setVisibility(View.GONE);
		layoutMessage.addView(getEmptyLayout(100, 0));
		TextView tv = getTextView(getString(R.string.select_your_organization));
		tv.setTextSize(20f);
		tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
		layoutMessage.addView(tv);
		layoutMessage.addView(getEmptyLayout(20, 0));
		layoutMessage.addView(getEmptyLayout(20, 0));
		String text = "";
		tv = getTextView(text);
		layoutMessage.addView(tv);
		layoutMessage.addView(getEmptyLayout(20, 0));
		text = "";
		tv = getTextView(text);
		layoutMessage.addView(tv);
		layoutMessage.setPadding(15, 0, 15, 0);
	}
	
	/**
	 * Se muestra al usuario que el nombre de la organizacion no es la correcta para
	 * poder utilizar los recursos electronicos.
	 */
	private void showNoResultLayout(){
		
		LinearLayout layoutMessage = (LinearLayout) findViewById(R.id.layoutMessageNoResult);
		layoutMessage.removeAllViews();
		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setVisibility(View.GONE);
		layoutMessage.addView(getEmptyLayout(20, 0));
		TextView tv = getTextView(getString(R.string.bummer_nothing_found_));
		tv.setTextSize(20f);
		tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
		layoutMessage.addView(tv);
		layoutMessage.addView(getEmptyLayout(20, 0));
		layoutMessage.addView(getEmptyLayout(20, 0));
		String text = getString(R.string.try_another_name_or);
		tv = getTextView(text);
		layoutMessage.addView(tv);
		TextView tv1 = new TextView(this);
		tv1.setText(Html.fromHtml(getString(R.string._u_email_us_u_for_help_)));
		tv1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tv1.setTextColor(Color.BLACK);
		tv1.setTextSize(18f);
		tv1.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				
				Launcher.launchEmailClient(getApplicationContext(), getString(R.string.info_capandcompass_com), 
						getString(R.string.life_after_school_explained_ebook_access), "");
			}
		});
		layoutMessage.addView(tv1);
		layoutMessage.addView(getEmptyLayout(20, 0));
		layoutMessage.setPadding(15, 0, 15, 0);
	}
	
	/**
	 * Se busca el nombre de la organizacion y se muestra al usuario
	 * 
	 * @param searchKey
	 * 		texto a buscar
	 */
	private void searchOrganization(String searchKey) {
		searchSponsors(searchKey);
	}
	
	/**
	 * Se busca las organizaciones segun el parametro que se acaba de pasar
	 * 
	 * @param searchKey
	 * 		nombre de la organizacion
	 */
	private void searchSponsors(String searchKey) {
		// The items field is reassigned so openDemoApp resolves positions against these results.
		// The adapterLife field still wraps the list from initAdapter.
		items = proxy.getDemosByKeyEbook(1, searchKey);
		if(items.isEmpty()){
			showNoResultLayout();
		} else{
			// Clears the message area so it does not sit above the results.
			showAppList();
			DemoViewerAdapter adapterLife = new DemoViewerAdapter(getBaseContext(), items);
			
			ListView listView = (ListView) findViewById(android.R.id.list);
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(adapterLife);
			
		}
	}
	
	
	/**
	 * Se limpia el area de mensajes para dejar ver la lista de organizaciones
	 */
	public void showAppList() {
		LinearLayout layoutMwssage = (LinearLayout) findViewById(R.id.layoutMessageNoResult);
		layoutMwssage.removeAllViews();
	}

	/**
	 * Se obtiene un layout vacio usado como separador.
	 * 
	 * @param topPadding, se relleno por arriba del layout
	 * @param bottomPadding, se relleno por abajo del layout
	 * @return linearlayout, se devuelve un layout vacio
	 */
	private LinearLayout getEmptyLayout (int topPadding, int bottomPadding) {
		// Has no content, so it only adds vertical space equal to its padding.
		LinearLayout layout = new LinearLayout(this);
		layout.setPadding(0, topPadding, 0, bottomPadding);
		return layout;
	}
	
	/**
	 * Se crea un TextView centrado en negro.
	 * 
	 * @param theText, es el texto a mostrar
	 * @return tv, se devuelve un nuevo TextView
	 */
	private TextView getTextView(String theText) {
		TextView tv = new TextView(this);
		tv.setText(theText);
		tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(18f);
		return tv;
	}
	
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	};
	
	@Override
	protected void onStop() {
		// Dismissed here so the dialog does not stay attached after the activity is no longer
		// visible.
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onStop();
	};
	

}
