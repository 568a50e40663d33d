/*
 * AlertDialog whose content is a layout id given at construction and applied in onCreate.
 */
package com.obretro.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

public class ScaleMenuDialog extends AlertDialog{
    int layoutID;
    public ScaleMenuDialog(Context context,int mlayoutID, int theme) {
        super(context, theme);
        layoutID=mlayoutID;
    }    
    @Override
    protected void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        setContentView(layoutID);                           
    }
    /**
     * x and y are offsets measured from the given gravity; setAttributes writes them back to the
     * window.
     */
    public void setWindowSize(int x,int y,int gravity)
    {
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.x=x;
        wl.y=y;
        wl.gravity=gravity;
        getWindow().setAttributes(wl);
    }  
}
