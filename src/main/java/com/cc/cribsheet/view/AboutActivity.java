package com.cc.cribsheet.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.Launcher;
import com.cc.cribsheet.R;
import com.cc.cribsheet.model.InfopageProxy;
import com.cc.cribsheet.model.factory.DataStore;
import com.cc.cribsheet.model.factory.ViewsFactory;
import com.cc.cribsheet.model.flurry.FlurryClient;
import com.cc.cribsheet.model.vo.InfopageVO;
import com.ls.model.Model;

/**
 * <p>Es la encargada de mostrar la ventana AcercaDe del crib sheet.</p>
 *
 *
 */
public class AboutActivity extends Activity implements View.OnClickListener {

	/**
	 * <p>Todos los componentes graficos del AcercaDe se inicializan correctamente.
	 * Tambien se hace ver que se ejecuto este metodo.</p>
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	// The no-title feature must be requested before setContentView, or the platform rejects
    	// it.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.custom_dialog);
        FlurryClient.pageViewEvent();
        
        initWidgets();
			
    }
    
    /**
	 * <p>Se crean y se agregan todos los componentes graficos necesarios para mostrar.
	 * Si no hay contenido se pasa directamente a la ventana principal.</p>
	 */
    private void initWidgets() {
    	
    	Context context = getApplicationContext();
        InfopageProxy proxy = (InfopageProxy) Model.instance().getProxy("infopage.proxy");
        
        InfopageVO infoPage = proxy.getInfopage();
    	
        // Get the content from the VO(value object)
        String aboutText = infoPage.getContent();
        // Null or empty content skips the about page. The main screen opens and this activity
        // finishes, so it is not left in the back stack and the page is never marked as viewed.
        if(aboutText == null || aboutText.equals("")){
    		 Intent intent = new Intent(this, Main.class);
				Launcher.launchActivity(this, intent);
				finish();
        } else {
	        LinearLayout layoutDialog = ViewsFactory.createWebInfo(context, context.getResources().getString(R.string.menu_about),
	        		aboutText);
	        
	        LinearLayout layoutMain = (LinearLayout) this.findViewById(R.id.layout_dialog);
	                
	        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
	        layoutMain.setBackgroundColor(appInfo.getTint());
	        // The dialog layout is emptied so it holds only the generated web info.
	        layoutMain.removeAllViews();
	        layoutMain.addView(layoutDialog, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.FILL_PARENT));
			layoutDialog.requestLayout();
	        
	        Button buttonContinue = (Button) findViewById(ViewsFactory.BUTTON_INFO_DIALOG_ID);
	        buttonContinue.setOnClickListener(this);
	        DataStore store = new DataStore(context);
	        // Marked as viewed only on the path where the content was actually shown.
	        store.setAboutDialogViewed();
        }
    }

	/**
	 * <p>Se abre la ventana principal del programa y se cierra esta.</p>
	 */
	public void onClick(View v) {
		Intent intent = new Intent(this, Main.class);
		Launcher.launchActivity(this, intent);
		finish();
		
	}
	
	
	
}
