package com.fenrofen.Application.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrofen.Application.MaasRide;
import com.fenrofen.R;

public class NewOnRidePickUpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_on_ride_pick_up);
        MaasRide.setContext(this);
    }
}
