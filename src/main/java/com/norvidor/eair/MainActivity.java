/*
 * On creation, shows the main layout and passes an IFTTT entry (enable 1, timeEnable 0, a fixed
 * twelve-character mac, two zero data bytes) to the native setIFTTT encoder, discarding the
 * returned bytes.
 */
package com.norvidor.eair;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	BLEairDataParse mBLEairDataParse ;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mBLEairDataParse = new BLEairDataParse();
        IFTTT ifttt = new IFTTT();
        ifttt.enable = 1;
        ifttt.timeEnable = 0;
        ifttt.mac = "123456789012";
        ifttt.data =  new byte[2];
        mBLEairDataParse.setIFTTT(ifttt);
    }

    
}
