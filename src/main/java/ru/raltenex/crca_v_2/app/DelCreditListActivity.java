/*
 * Shows the credits whose status is credit_status_delete, using the same credit_list layout and
 * CreditAdapter as the open list but with the add button hidden. onCreate opens crca.db, and then
 * loadDeletedCredits fills six parallel lists with one entry per row in each. It chooses between
 * the list and an empty message and then attaches the adapter. The adapter's listener is a
 * DelCreditItemListener, and popup choices go to a DeletedCreditMenuListener; each is given this
 * activity. The drawer choices and the double Back press follow the same pattern as the open list,
 * and onDestroy closes the helper that owns the database handle.
 */
package ru.raltenex.crca_v_2.app;

import adapters.CreditAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

import ru.raltenex.crca.R;

public class DelCreditListActivity extends AppCompatActivity {
    private DrawerLayout drawerLayout;
    CreditAdapter adapter;
    RecyclerView recyclerView;
    NavigationView navigationView;
    private CreditDatabase dbHelper;
    SQLiteDatabase database;
    boolean exitPressed = false;
    TextView emptyView;
    ImageView emptyImage;
    RelativeLayout emptyLayout;
    /**
     * These lists are parallel and indexed by row in ascending _id order; every row adds one entry
     * to each list, which the empty check relies on.
     */
    ArrayList<String> deletedNames = new ArrayList<>();
    ArrayList<String> deletedSums = new ArrayList<>();
    ArrayList<String> deletedRates = new ArrayList<>();
    ArrayList<String> deletedTerms = new ArrayList<>();
    ArrayList<String> deletedIds = new ArrayList<>();
    ArrayList<String> deletedPayDates = new ArrayList<>();

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        setTitle(getResources().getString(R.string.recycle_bin));

        navigationView = findViewById(R.id.nvView);
        drawerLayout = findViewById(R.id.drawer_layout);
        setupNavigationView(navigationView);
        dbHelper = new CreditDatabase(this,"crca.db",null,CreditDatabase.DB_VERSION);
        // The writable handle must be open before loadDeletedCredits queries it; onDestroy closes
        // it through the helper.
        database = dbHelper.getWritableDatabase();
        loadDeletedCredits();
        FloatingActionButton addButton = findViewById(R.id.fabAddCredit);
        // INVISIBLE hides the add button but keeps its space in the layout, which GONE would not.
        addButton.setVisibility(View.INVISIBLE);
        //таким образом я обнуляю данные по текущему кредиту в преференсах
        SharedPreferences sPref = getSharedPreferences("loanPrefs",MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.remove("creditId");
        editor.commit();
    }

    @Override
    public void onDestroy() {
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar navigation icon opens the drawer from the start edge; other items go to the
        // superclass.
        switch(item.getItemId()) {
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses popup_menu_recycle. Choices go to DeletedCreditMenuListener with the credit id and list
     * position; eventCreditName is not passed on.
     */
    void showPopupMenu(View view, String eventCreditId,int eventPosition, String eventCreditName) {
        // inflate menu
        PopupMenu popup = new PopupMenu(this,view);
        popup.inflate(R.menu.popup_menu_recycle);
        popup.setOnMenuItemClickListener(new DeletedCreditMenuListener(this,eventCreditId, eventPosition));
        popup.show();
    }
    private void setupNavigationView(@NonNull NavigationView navigationView){
        //если не ру симка - убираем менюитем взятие кредитов
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // A null manager leaves the take-credit item in place; the match against "ru" is
        // case-sensitive.
        if(telephonyManager != null){
            if(!telephonyManager.getSimCountryIso().equals("ru")){
                Menu menu = navigationView.getMenu();
                menu.removeItem(R.id.takeCredit);
            }
        }
        // Drawer events here go to a DrawerNavigationListener given this activity.
        navigationView.setNavigationItemSelectedListener(new DrawerNavigationListener(this));
    }
    /**
     * Routing matches the open list: recycleBin starts another instance of this screen, and exit
     * uses finishAffinity on API 16 and up, finish below that. Every branch ends by unchecking the
     * item and closing the drawer.
     */
    public void onNavigationItemSelected(@NonNull MenuItem menuItem) {

        Intent intent = null;
        switch (menuItem.getItemId()){
            case R.id.new_credit:{
                intent = new Intent(this,MainActivity.class);
                startActivity(intent);
            }break;
            case R.id.listCredits:{
                intent = new Intent(this,CreditListActivity.class);
                startActivity(intent);
            }break;
            case R.id.recycleBin:{
                intent = new Intent(this,DelCreditListActivity.class);
                startActivity(intent);
            }break;
            case R.id.about:{
                intent = new Intent(this,AboutActivity.class);
                startActivity(intent);
            }break;
            case R.id.takeCredit:{
                intent = new Intent(this,ChooseCreditActivity.class);
                startActivity(intent);
            }break;
            case R.id.exit:{
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                }else finish();
            }break;
            default:
                drawerLayout.closeDrawers();
                break;
        }
        menuItem.setChecked(false);
        drawerLayout.closeDrawers();
    }

    //загрузка удаленных кредитов
    private void loadDeletedCredits(){
            // The filter is the same as in the open list, but for credit_status_delete. The
            // payment-date column is not selected, so each row gets an empty date string to keep
            // the lists aligned.
            Cursor cursor = database.rawQuery("SELECT _id, credit_name, summa_credita, stavka_credita, qty_month, stavka_credita FROM credits" +
                    " WHERE credit_status like ? ORDER BY _id",new String[]{"credit_status_delete"});
            while(cursor.moveToNext()){
                deletedIds.add(cursor.getString(cursor.getColumnIndex("_id")));
                deletedNames.add(cursor.getString(cursor.getColumnIndex("credit_name")));
                deletedPayDates.add("");
                // The sum is shown as stored, without the space grouping and truncation the open
                // list applies.
                this.deletedSums.add(
                        getResources().getString(R.string.sum)+": "+cursor.getString(cursor.getColumnIndex("summa_credita")));
                // The stored fraction is multiplied by 100 as a double, so 0.25 becomes 25.0 and
                // shows as "25.0%".
                Double rate = Double.parseDouble(cursor.getString(cursor.getColumnIndex("stavka_credita")))*100;
                this.deletedRates.add(rate+"%");
                this.deletedTerms.add(cursor.getString(cursor.getColumnIndex("qty_month"))+
                        " "+getResources().getString(R.string.month));
            }
            cursor.close();
            recyclerView = findViewById(R.id.rv);
            emptyView = findViewById(R.id.empty_view);
            emptyImage = findViewById(R.id.image_empty);
            emptyLayout = findViewById(R.id.empty_layout);
        //checking if there's nothing to show
        if(this.deletedTerms.size()==0){
            // The empty state here shows text only: the message is replaced with
            // emptyListInRecycle and the image stays hidden.
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getResources().getText(R.string.emptyListInRecycle));
            emptyImage.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        }
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        setupAdapter();
    }
    /**
     * The adapter gets the lists in the order names, sums, rates, terms, ids, dates; items report
     * to a DelCreditItemListener holding this activity.
     */
    private void setupAdapter(){
        DelCreditItemListener listener = new DelCreditItemListener(this);
        adapter = new CreditAdapter(this.deletedNames,this.deletedSums,this.deletedRates,this.deletedTerms,this.deletedIds,this.deletedPayDates,listener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The first press sets exitPressed, shows a toast and posts ResetBinExitRunnable for 2000 ms
     * later. A press while the flag is still set calls finishAffinity. Below API 16 Back does
     * nothing, because super is not called.
     */
    @Override
    public void onBackPressed() {
        //устанавливаем двойное нажатие
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                if (exitPressed) {
                    finishAffinity();
                } else {
                    exitPressed = true;
                    Toast.makeText(this, getResources().getString(R.string.press_to_exit), Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new ResetBinExitRunnable(this), 2000);
                }
            }
    }

}
