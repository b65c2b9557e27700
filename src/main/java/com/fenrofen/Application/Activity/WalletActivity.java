package com.fenrofen.Application.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrofen.Application.Fragment.FragmentWallet;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.R;

/**
 * The wallet: the credit history (FragmentWallet).
 */
public class WalletActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        MaasRide.setContext(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.wallet_container, new FragmentWallet()).commit();
        }
    }
}
