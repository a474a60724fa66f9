package com.mm.android.dhproxy.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.hyperbox.easyview.R;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and the menu both come from the R class of com.hyperbox.easyview.
        setContentView(R.layout.activity_dhproxy_main);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dhproxy_main, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

}
