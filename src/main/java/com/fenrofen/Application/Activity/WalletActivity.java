/*
 * Manages the user's saved cards beside the wallet fragment. onCreate attaches FragmentWallet
 * once, fetches and stores the Stripe publishable key, and loads the cards for country_id into
 * cardList, a list the adapter shares. A tap on a card calls changeCard, which either deletes the
 * card or makes it the default and, on success, reloads the list. Returning with RESULT_OK from
 * the add-card screen also reloads it. Every request sends the stored user id or language id
 * through ServiceGenerator.
 */
package com.fenrofen.Application.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrofen.Application.Adapter.AdapterCard;
import com.fenrofen.Application.Fragment.FragmentWallet;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.Application.Model.CardDetailModel;
import com.fenrofen.Application.Utils.CryptoHelper;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;

import org.json.JSONObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The wallet: the credit history (FragmentWallet) and the saved cards for the caller's country_id
 * ("" from the drawer). Tapping a card makes it the default, its icon deletes it, and Add card opens
 * CardDetailActivity, which tokenises with the Stripe key fetched here (a logged-in user has none
 * stored, only sign-up fetches it).
 */
public class WalletActivity extends CommonActivity {

    /**
     * Matched in onActivityResult, so only a result from the add-card screen triggers a reload.
     */
    static final int REQUEST_CODE_ADD_CARD = 1;
    ImageView imgBackLeft, imgBackRight;
    TextView txtTitle;
    LinearLayout relativeMain;
    RecyclerView listCard;
    Button btnAddCard;
    AdapterCard adapterCard;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place; assigning a new
     * list would leave the adapter showing the old one.
     */
    ArrayList<CardDetailModel.Data> cardList = new ArrayList<>();
    /**
     * Passed unchanged to the card list, card change and key requests, so all of them use the same
     * country. It is null when the caller leaves out the extra.
     */
    String country_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        MaasRide.setContext(this);
        country_id = getIntent().getStringExtra("country_id");
        init();
        // On recreation the fragment manager restores the existing FragmentWallet, so adding one
        // again here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.wallet_container, new FragmentWallet()).commit();
        }
        getStripeKey();
        getCardList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MaasRide.setContext(this);
        // Whenever Content.LATEST_NOTIFY_OBJECT is set at resume time, the wallet closes itself
        // instead of staying on top.
        if (Content.LATEST_NOTIFY_OBJECT != null) {
            finish();
        }
        // Set again on each resume, which simply replaces the previous listener.
        findViewById(R.id.total_credits).setOnClickListener(v -> startActivity(new Intent(this, ZemaasCreaditsActivity.class)));
    }

    public void init() {
        relativeMain = findViewById(R.id.main);
        imgBackLeft = findViewById(R.id.img_back);
        imgBackRight = findViewById(R.id.right_back_img);
        txtTitle = findViewById(R.id.txt_title);
        listCard = findViewById(R.id.list_card);
        btnAddCard = findViewById(R.id.btn_add_card);
        // For Arabic the back arrow moves to the right-hand image and the title aligns right. Both
        // images call onBackPressed, so back behaves the same either way.
        if (Content.getUserLangName(getApplicationContext()).equals("ar")) {
            imgBackLeft.setVisibility(View.GONE);
            imgBackRight.setVisibility(View.VISIBLE);
            txtTitle.setGravity(Gravity.RIGHT);
        }
        imgBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imgBackRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        listCard.setLayoutManager(new LinearLayoutManager(this));
        adapterCard = new AdapterCard(this, cardList);
        adapterCard.setOnClickListener(new AdapterCard.OnClickListener() {
            @Override
            public void onClickListener(View view, int position) {
                // The tapped view's id decides the action: the delete icon deletes the card, and
                // any other view the adapter reports makes that card the default.
                changeCard(view.getId() == R.id.imgDelete, cardList.get(position));
            }
        });
        listCard.setAdapter(adapterCard);

        btnAddCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(WalletActivity.this, CardDetailActivity.class), REQUEST_CODE_ADD_CARD);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADD_CARD && resultCode == Activity.RESULT_OK) {
            getCardList();
        }
    }

    public void getCardList() {
        new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    // A default Gson instance fills the fields by name; the @Expose marks on the
                    // model have no effect here.
                    CardDetailModel cardDetailModel = new Gson().fromJson(response.body(), CardDetailModel.class);
                    // Clearing before the status check means a failed response empties the list
                    // rather than leaving stale cards shown.
                    cardList.clear();
                    if (cardDetailModel.isStatus()) {
                        // A true status with no data array makes addAll throw, which is caught
                        // below.
                        cardList.addAll(cardDetailModel.getData());
                    } else {
                        Content.showSnackbar(WalletActivity.this, relativeMain, cardDetailModel.getMessage());
                    }
                    adapterCard.notifyDataSetChanged();
                } catch (Exception e) {
                    Loger.LogError("ABC ERROR", "" + e.toString());
                    Content.showSnackbar(WalletActivity.this, relativeMain, getString(R.string.sorry_plz_try_again));
                }
            }
        }, ServiceGenerator.CreateAPi(this).get_card_detail_by_id(Content.getString(getApplicationContext(), Content.USER_ID),
                Content.getUserLangId(getApplicationContext()), country_id), false);
    }

    /**
     * Deletes the card or makes it the default, then shows the server's message and reloads the
     * list.
     */
    public void changeCard(boolean delete, CardDetailModel.Data card) {
        String user_id = Content.getString(getApplicationContext(), Content.USER_ID);
        String lang_id = Content.getUserLangId(getApplicationContext());
        // Deletion also sends the card's is_default value, while setting the default sends only
        // the card id.
        Call<JsonObject> call = delete
                ? ServiceGenerator.CreateAPi(this).delete_card_detail(user_id, card.getPaypal_card_id(), card.getIs_default(), lang_id, country_id)
                : ServiceGenerator.CreateAPi(this).card_default_save(user_id, card.getPaypal_card_id(), lang_id, country_id);
        new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    Content.showSnackbar(WalletActivity.this, relativeMain, jsonObject.optString("message"));
                    // The list is reloaded only on a true status; the server's message is shown
                    // either way.
                    if (jsonObject.optBoolean("status")) {
                        getCardList();
                    }
                } catch (Exception e) {
                    Loger.LogError("ABC ERROR", "" + e.toString());
                    Content.showSnackbar(WalletActivity.this, relativeMain, getString(R.string.sorry_plz_try_again));
                }
            }
        }, call, false);
    }

    private void getStripeKey() {
        new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject paymentObj = new JSONObject(response.body().toString());
                    // A false status or any failure leaves any key stored earlier in place and
                    // shows nothing; failures are only logged.
                    if (paymentObj.optBoolean("status")) {
                        JSONObject data = paymentObj.optJSONObject("data");
                        // The key arrives encrypted under the same name as the preference it is
                        // saved to, and it is decrypted with CryptoHelper before saving.
                        Content.setString(getApplicationContext(), Content.STRIPE_PUBLISH_KEY, CryptoHelper.decrypt(data.optString(Content.STRIPE_PUBLISH_KEY)));
                    }
                } catch (Exception e) {
                    Loger.LogError("ABC ERROR", "" + e.toString());
                }
            }
        }, ServiceGenerator.CreateAPi(this).getStripeKey(country_id, Content.getEncryptedRSA()), false);
    }
}
