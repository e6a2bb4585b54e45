/*
 * Shows a loan repayment schedule as a table, lets the user add early repayments, insurance and
 * commission charges per period, saves the loan, and shares the schedule as a PDF. onCreate reads
 * the loan terms from the launching Intent's extras. When the loanPrefs preferences hold a credit
 * id, it also loads that credit's stored extra payments, then calls rebuildTable, which
 * regenerates the schedule through LoanSchedule and refills nine parallel column lists behind the
 * RecyclerView adapter. The early-payment and commission dialogs edit their period-keyed maps,
 * rebuild the table and, for a stored credit, write back through CreditDatabase.saveCredit;
 * row-menu deletes remove entries from the database directly.
 */
package ru.raltenex.crca_v_2.app;

import adapter.CreditTableAdapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import ru.raltenex.crca.R;

/**
 * Implements NumberPicker.OnValueChangeListener with an empty callback, so picker changes have no
 * effect here.
 */
public class GrafikActivity  extends AppCompatActivity implements NumberPicker.OnValueChangeListener{
	CreditTableAdapter tableAdapter;
	/**
	 * Early repayments keyed by zero-based period index: key 0 is the first schedule row, matching
	 * index i in rebuildTable's loop and position - 1 in showRowMenu, since adapter position 0 is
	 * the header row.
	 */
	HashMap<Integer, BigDecimal> earlyPayments = new HashMap<>();
	/**
	 * Insurance and commission charges use the same zero-based period keys; they are added to the
	 * payment total but are not passed to LoanSchedule, so they do not change the balance column.
	 */
	HashMap<Integer, BigDecimal> insurancePayments = new HashMap<>();
	HashMap<Integer, BigDecimal> commissionPayments = new HashMap<>();
	String creditName;
	/**
	 * Kept from onCreateOptionsMenu so the save dialog can remove the save item once the credit is
	 * stored.
	 */
	private Menu optionsMenu;
	private String[] periodOptions;
	private String[] repeatOptions;

	Animation fabOpenAnim, fabCloseAnim;
	private DrawerLayout drawerLayout;
	TextView labelDosrochka, labelStrahovka, labelKomissiya;
	FloatingActionButton fabAddDosrochka, fabEarlyPayment, fabInsurance, fabCommission;
	private InterstitialAd interstitialAd;
	private CreditDatabase dbHelper;
	SQLiteDatabase database;
	/**
	 * Loan term in months; reloaded from the srokKr extra on every rebuildTable and used as the
	 * upper bound of all period pickers and repeat loops.
	 */
	Integer termMonths = 0;

	int selectedIndex = -1;

	/**
	 * Rows from LoanSchedule.buildSchedule, each a map read through the keys nomerPlatezha,
	 * platezh, osnDolg, percent and ostatok; the early-payment dialog overwrites it while testing
	 * candidate maps, and rebuildTable resets it afterwards.
	 */
	ArrayList<HashMap<String, String>> schedule;
	/**
	 * Nine parallel column lists read by CreditTableAdapter: index 0 holds header labels, the
	 * following indices the schedule rows and the last index the totals row, so every list must
	 * get exactly one entry per row.
	 */
	ArrayList<String> colNumbers = new ArrayList<String>();
	ArrayList<String> colDates = new ArrayList<String>();
	ArrayList<String> colPayments = new ArrayList<String>();
	ArrayList<String> colPrincipal = new ArrayList<String>();
	ArrayList<String> colPercent = new ArrayList<String>();
	ArrayList<String> colBalance = new ArrayList<String>();
	ArrayList<String> colEarly = new ArrayList<String>();
	ArrayList<String> colInsurance = new ArrayList<String>();
	ArrayList<String> colCommission = new ArrayList<String>();
	/**
	 * Empty unless a saved credit id exists; its creditDatePlatezh entry overrides the dateString
	 * extra as the first payment date.
	 */
	HashMap<String, String> creditDetails = new HashMap<String, String>();
	private BigDecimal loanSum;
	private BigDecimal loanRate;
	/**
	 * First payment date text chosen by rebuildTable; passed to saveCredit and buildPdf, so a
	 * rebuild must run before either.
	 */
	String startDate = "";
	private RecyclerView recyclerView;
	/**
	 * Whether the three secondary FABs and their labels are shown; flipped only in toggleFabMenu.
	 */
	private boolean fabMenuOpen = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grafik);
		// The interstitial is requested now and shown only after a share, and only if it has
		// finished loading by then.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.crcaInter));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);

		AdView mAdView = findViewById(R.id.adViewGrafik);
		final AdRequest adRequestGrafik = new AdRequest.Builder().build();

		// Posting defers the banner request to the UI thread's message queue, after the current
		// onCreate work.
		mAdView.post(new Runnable() {
			@Override
			public void run() {
				mAdView.loadAd(adRequestGrafik);
			}
		});
		// The banner starts hidden; AdVisibilityListener receives this activity and the view.
		mAdView.setVisibility(View.GONE);
		mAdView.setAdListener(new AdVisibilityListener(this, mAdView));
		fabEarlyPayment = findViewById(R.id.fab_1);
		fabInsurance = findViewById(R.id.fab_2);
		fabCommission = findViewById(R.id.fab_3);
		labelDosrochka = findViewById(R.id.label_dosrochka);
		labelKomissiya = findViewById(R.id.label_komissiya);
		labelStrahovka = findViewById(R.id.label_strahovka);

		fabOpenAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
		fabCloseAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		if (getIntent() != null && getIntent().getExtras() != null) {
			creditName = getIntent().getExtras().getString("creditName");
			// Early payments passed in by the caller. When a saved credit exists, they take
			// priority over the stored ones. Without that extra the map stays empty.
			earlyPayments = (HashMap<Integer, BigDecimal>) getIntent().getSerializableExtra("hashMapDosrPlatezh");
			if (earlyPayments == null) {
				earlyPayments = new HashMap<>();
			}
		}
		if (creditName != null && !creditName.equals("")) {
			toolbar.setTitle(creditName);
		} else {
			toolbar.setTitle(getResources().getString(R.string.grafik));
		}

		dbHelper = new CreditDatabase(this, "crca.db", null, CreditDatabase.DB_VERSION);
		database = dbHelper.getWritableDatabase();
		// A stored creditId of -1 means the loan on screen is not saved; any other value selects
		// the database rows to load here and to update later.
		int creditId = getSharedPreferences("loanPrefs", MODE_PRIVATE).getInt("creditId", -1);
		if (creditId != -1) {
			// The size test treats an explicitly passed empty map the same as a missing extra.
			if (earlyPayments.size() == 0) {
				earlyPayments = CreditDatabase.getEarlyPayments(database, String.valueOf(creditId));
			}
			insurancePayments = CreditDatabase.getTypedPayments(database, String.valueOf(creditId), "typeStrahovka");
			commissionPayments = CreditDatabase.getTypedPayments(database, String.valueOf(creditId), "typeKomissiya");
			creditDetails = CreditDatabase.getCreditDetails(database, String.valueOf(creditId));
		}
		// The extras bundle is read here and in rebuildTable without a null check, so the activity
		// must be launched with srokKr, summaKr, stavkaKr, isAnnuitent and dateString extras.
		termMonths = getIntent().getExtras().getInt("srokKr");
		// Period labels 2..termMonths-1, e.g. a 12-month term gives the ten strings 2 to 11;
		// Math.max keeps the size non-negative for terms under 2. Each add dialog replaces this
		// array before showing it.
		periodOptions = new String[Math.max(termMonths - 2, 0)];

		for (int i = 2; i < termMonths; i++) {
			periodOptions[i - 2] = String.valueOf(i);
		}
		// A date string that does not match the dd MMMM yyyy pattern throws ParseException here;
		// it is only printed, and no adapter gets set.
		try {
			rebuildTable(earlyPayments, insurancePayments, commissionPayments);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The main FAB only opens or closes the menu; each secondary FAB and its text label open
		// the same dialog.
		fabAddDosrochka = findViewById(R.id.fabAddDosrochka);
		fabAddDosrochka.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleFabMenu();
			}
		});
		fabEarlyPayment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEarlyPaymentDialog();
			}
		});
		fabInsurance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInsuranceDialog();
			}
		});
		fabCommission.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCommissionDialog();
			}
		});
		labelDosrochka.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEarlyPaymentDialog();
			}
		});
		labelStrahovka.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInsuranceDialog();
			}
		});
		labelKomissiya.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCommissionDialog();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.menu_grafik, menu);
		// Sharing needs android.graphics.pdf.PdfDocument, available from KitKat, so the item is
		// removed on older releases.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
			menu.removeItem(R.id.action_shared);
		}
		// An already saved credit hides the save action.
		if (getSharedPreferences("loanPrefs", MODE_PRIVATE).getInt("creditId", -1) != -1) {
			menu.removeItem(R.id.action_save_creadit);
		}
		optionsMenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_save_creadit:
				showSaveCreditDialog();
				break;
			// Builds a fresh LoanSchedule from the current fields; loanSum and loanRate are set by
			// rebuildTable, so a completed rebuild is required first.
			case R.id.action_shared:
				// share file
				LoanSchedule ls = new LoanSchedule(loanSum, loanRate, termMonths,
						getIntent().getExtras().getBoolean("isAnnuitent"), earlyPayments);

				PdfDocument document = null;
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
					try {
						document = ls.buildPdf(getResources(), loanSum, startDate, earlyPayments, insurancePayments,
								commissionPayments);
					} catch (ParseException e) {
						e.printStackTrace();
						Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
						return true;
					}
				}
				// The PDF always goes to the same file in internal storage, replacing the previous
				// export.
				File loan = new File(getFilesDir(), "loan.pdf");
				try {
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
						FileOutputStream out = new FileOutputStream(loan);
						document.writeTo(out);
						out.close();
					}
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
						document.close();
					}
					// FileProvider serves the file only if this authority matches a provider
					// declared for the app whose paths cover getFilesDir().
					Uri pdfUri = FileProvider.getUriForFile(this,
														  "ru.raltenex.crca.fileprovider", loan);
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("application/pdf");
					share.putExtra(Intent.EXTRA_STREAM, pdfUri);
					share.putExtra(Intent.EXTRA_SUBJECT, "loan");
					share.putExtra(Intent.EXTRA_TEXT, "loan");
					startActivity(Intent.createChooser(share, getString(R.string.share)));
					// The interstitial follows the chooser launch, and only when it has finished
					// loading.
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					}
				} catch (IOException e) {
					Log.e("main", "error " + e.toString());
					Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
				}
				return true;

			case android.R.id.home:
				drawerLayout.openDrawer(GravityCompat.START);
				return true;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Flips fabMenuOpen, rotating the main FAB and animating all six secondary views in or out;
	 * setClickable follows the new state so hidden views take no taps. Dialog handlers call it
	 * after OK or Cancel, when the menu is open, to close it again.
	 */
	final void toggleFabMenu() {
		boolean isFabMenu;
		if (!fabMenuOpen) {
			expandFab();
			fabEarlyPayment.startAnimation(fabOpenAnim);
			fabInsurance.startAnimation(fabOpenAnim);
			fabCommission.startAnimation(fabOpenAnim);
			labelDosrochka.startAnimation(fabOpenAnim);
			labelStrahovka.startAnimation(fabOpenAnim);
			labelKomissiya.startAnimation(fabOpenAnim);
			isFabMenu = true;
		} else {
			collapseFab();
			fabEarlyPayment.startAnimation(fabCloseAnim);
			fabInsurance.startAnimation(fabCloseAnim);
			fabCommission.startAnimation(fabCloseAnim);
			labelDosrochka.startAnimation(fabCloseAnim);
			labelStrahovka.startAnimation(fabCloseAnim);
			labelKomissiya.startAnimation(fabCloseAnim);
			isFabMenu = false;
		}
		fabEarlyPayment.setClickable(isFabMenu);
		fabInsurance.setClickable(isFabMenu);
		fabCommission.setClickable(isFabMenu);
		labelDosrochka.setClickable(isFabMenu);
		labelStrahovka.setClickable(isFabMenu);
		labelKomissiya.setClickable(isFabMenu);
		fabMenuOpen = isFabMenu;
	}

	/**
	 * Creates a new adapter over the same column lists on every rebuild, with a
	 * GrafikItemClickListener bound to this activity for row taps.
	 */
	private void setupAdapter() {
		GrafikItemClickListener itemListener = new GrafikItemClickListener(this);
		tableAdapter = new CreditTableAdapter(colNumbers, colDates, colPayments, colPrincipal, colPercent, colBalance,
				colEarly, colInsurance, colCommission, itemListener);
		recyclerView.setAdapter(tableAdapter);


	}

	/**
	 * Shows delete actions for the tapped row; position counts the header row, so position - 1 is
	 * the zero-based period key. Each delete item is hidden when that row has no payment of its
	 * type.
	 */
	void showRowMenu(View anchor, final String creditId, final int position) {
		PopupMenu popup = new PopupMenu(this, anchor);
		popup.inflate(R.menu.popup_menu_grafik);
		if (earlyPayments.get((position - 1)) == null) {
			popup.getMenu().findItem(R.id.delete_dosrochka).setVisible(false);
		}
		if (commissionPayments.get((position - 1)) == null) {
			popup.getMenu().findItem(R.id.delete_komissiya).setVisible(false);
		}
		if (insurancePayments.get((position - 1)) == null) {
			popup.getMenu().findItem(R.id.delete_strahovka).setVisible(false);
		}
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.delete_dosrochka:
						// The database row goes first, then the map entry, then the table is
						// rebuilt so it reflects the removal.
						CreditDatabase.deleteEarlyPayment(database, creditId, String.valueOf(position - 1));
						try {
							earlyPayments.remove((position - 1));
							rebuildTable(earlyPayments, insurancePayments, commissionPayments);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						return true;
					case R.id.delete_komissiya:
						// Commission and insurance share one delete method, told apart by the same
						// type strings used when loading them in onCreate.
						CreditDatabase.deleteCommission(database, creditId, String.valueOf(position - 1), "typeKomissiya");
						try {
							commissionPayments.remove((position - 1));
							rebuildTable(earlyPayments, insurancePayments, commissionPayments);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						return true;
					case R.id.delete_strahovka:
						CreditDatabase.deleteCommission(database, creditId, String.valueOf(position - 1), "typeStrahovka");
						try {
							insurancePayments.remove((position - 1));
							rebuildTable(earlyPayments, insurancePayments, commissionPayments);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						return true;

					default:
						break;
				}
				return false;
			}
		});
		popup.show();
	}

	/**
	 * Collects an amount, a start period and a repeat choice, turns them into early-payment
	 * entries, and keeps an entry only if the amount does not exceed the remaining balance at its
	 * period.
	 */
	private void showEarlyPaymentDialog() {
		// get add_dosrochka xml file layout
		View earlyPayment = LayoutInflater.from(this).inflate(R.layout.add_dosrochka_dialog, null);
		// custom dialog add_dosrochka
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(R.string.dosrochnoe);
		dialogBuilder.setView(earlyPayment);
		final EditText sumEarlyPayment = earlyPayment.findViewById(R.id.sumDosrochka);
		sumEarlyPayment.requestFocus();
		sumEarlyPayment.setTextColor(Color.BLACK);

		final Spinner spinner = earlyPayment.findViewById(R.id.spinnerPeriodDosrochki);
		final Spinner spinnerRepeat = earlyPayment.findViewById(R.id.spinnerRepeatDosrochka);
		// Periods 1..termMonths-1 are offered, so the final period cannot take an early repayment;
		// e.g. 12 months gives 11 choices.
		periodOptions = new String[termMonths - 1];

		for (int i = 1; i < termMonths; i++) {
			periodOptions[i - 1] = String.valueOf(i);
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
																	android.R.layout.simple_list_item_1, periodOptions);

		// The repeat spinner lists PaymentPeriod values in declaration order; the switch below
		// relies on that order, handling positions 0 to 3 as once, every period, every 3rd and
		// every 12th period.
		final PaymentPeriod[] periods = PaymentPeriod.values();
		repeatOptions = new String[periods.length];
		for (int i = 0; i < periods.length; i++) {
			repeatOptions[i] = getResources().getString(periods[i].getLabelResId());
		}

		ArrayAdapter<String> dataAdapterRepeat = new ArrayAdapter<String>(this,
																		  android.R.layout.simple_list_item_1, repeatOptions);

		spinner.setAdapter(dataAdapter);
		spinnerRepeat.setAdapter(dataAdapterRepeat);
		dialogBuilder.setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {

														public void onClick(DialogInterface dialog, int id) {
															// An empty amount opens a fresh copy of the dialog,
															// since this one closes after its OK handler.
															if (sumEarlyPayment.getText().toString()
																			.equals("")) {
																sumEarlyPayment.setError("Name Required");
																showEarlyPaymentDialog();
															} else {

																String pos = spinner.getSelectedItem().toString();
																int posRepeat = spinnerRepeat.getSelectedItemPosition();
																String sum = sumEarlyPayment.getText().toString();
																try {
																	// Parsed only to validate; a non-numeric amount
																	// shows a toast and adds nothing.
																	Double.parseDouble(sum);
																} catch (NumberFormatException e) {
																	showInvalidParamToast();
																	return;
																}
																int pos_num = Integer.parseInt(pos);
																HashMap<Integer, BigDecimal> tempHashMap;
																switch (posRepeat) {
																	case 0:
																		// A single payment is checked against the balance in
																		// the schedule currently shown, without rebuilding;
																		// e.g. with 40000 left after period 3, an amount of
																		// 50000 at period 3 is refused.
																		Double balance = Double
																				.valueOf(schedule
																								 .get(
																										 Integer
																												 .valueOf(
																														 pos)
																												 - 1)
																								 .get("ostatok"));
																		if (Double.valueOf(
																				sum) <= balance) {
																			earlyPayments
																					.put((pos_num) - 1,
																						 BigDecimal
																								 .valueOf(
																										 Double.parseDouble(
																												 sum)));
																		} else {
																			// Returning here skips the rebuild, the save and the
																			// FAB reset below.
																			showInvalidParamToast();
																			return;
																		}
																		break;
																	case 1:
																		// Repeating entries are tried on a clone, so a
																		// refusal leaves the stored map untouched until the
																		// final assignment.
																		tempHashMap = (HashMap<Integer, BigDecimal>) earlyPayments
																				.clone();
																		// Each candidate is added and the whole schedule
																		// rebuilt with it, because earlier repayments lower
																		// the balance that later ones are checked against.
																		for (int i = pos_num; i < termMonths;
																			 i++) {
																			tempHashMap
																					.put((i - 1),
																						 BigDecimal
																								 .valueOf(
																										 Double.parseDouble(
																												 sum)));
																			Boolean isAnnuitent = getIntent()
																					.getExtras()
																					.getBoolean(
																							"isAnnuitent");
																			schedule = new LoanSchedule(
																					loanSum, loanRate,
																					termMonths,
																					isAnnuitent,
																					tempHashMap)
																					.buildSchedule();
																			Double balanceQ = Double
																					.valueOf(schedule
																									 .get(
																											 Integer
																													 .valueOf(
																															 i)
																													 - 1)
																									 .get("ostatok"));
																			if (Double
																					.valueOf(
																							sum) <= balanceQ) {
																				continue;
																			} else {
																				// The first entry that exceeds its period's balance
																				// is removed and the loop stops, while entries
																				// before it stay. A refusal at a later period names
																				// that period in the toast; a refusal at the start
																				// period shows the generic invalid-parameter toast.
																				tempHashMap.remove((i - 1));
																				if (i != pos_num) {
																					Toast toast = Toast
																							.makeText(
																									getApplicationContext(),
																									getString(
																											R.string.dosrochnoe_do_perioda)
																											+ (i),

																									Toast.LENGTH_LONG);
																					toast.setGravity(
																							Gravity.CENTER,
																							0, 0);
																					toast.show();
																				} else {
																					showInvalidParamToast();
																				}
																				break;
																			}
																		}
																		// The clone, with all accepted entries, replaces the
																		// map.
																		earlyPayments = tempHashMap;
																		break;
																	case 2:

																		tempHashMap = (HashMap<Integer, BigDecimal>) earlyPayments
																				.clone();

																		// Quarterly: e.g. 12 months starting at period 2
																		// visits i = 2, 5, 8, 11, giving keys 1, 4, 7 and
																		// 10.
																		for (int i = pos_num; i < termMonths;
																			 i += 3) {
																			tempHashMap
																					.put((i - 1),
																						 BigDecimal
																								 .valueOf(
																										 Double.parseDouble(
																												 sum)));
																			Boolean isAnnuitent = getIntent()
																					.getExtras()
																					.getBoolean(
																							"isAnnuitent");
																			schedule = new LoanSchedule(
																					loanSum, loanRate,
																					termMonths,
																					isAnnuitent,
																					tempHashMap)
																					.buildSchedule();
																			Double balanceQ = Double
																					.valueOf(schedule
																									 .get(
																											 Integer
																													 .valueOf(
																															 i)
																													 - 1)
																									 .get("ostatok"));
																			if (Double
																					.valueOf(
																							sum) <= balanceQ) {
																				continue;
																			} else {
																				tempHashMap.remove((i - 1));
																				if (i != pos_num) {
																					Toast toast = Toast
																							.makeText(
																									getApplicationContext(),
																									getString(
																											R.string.dosrochnoe_do_perioda)
																											+ (i),

																									Toast.LENGTH_LONG);
																					toast.setGravity(
																							Gravity.CENTER,
																							0, 0);
																					toast.show();
																				} else {
																					showInvalidParamToast();
																				}
																				break;
																			}
																		}
																		earlyPayments = tempHashMap;
																		break;
																	case 3:
																		tempHashMap = (HashMap<Integer, BigDecimal>) earlyPayments
																				.clone();

																		// Yearly: a 36-month term from period 1 visits i =
																		// 1, 13, 25, giving keys 0, 12 and 24.
																		for (int i = pos_num; i < termMonths;
																			 i += 12) {
																			tempHashMap
																					.put((i - 1),
																						 BigDecimal
																								 .valueOf(
																										 Double.parseDouble(
																												 sum)));
																			Boolean isAnnuitent
																					= getIntent()
																					.getExtras()
																					.getBoolean(
																							"isAnnuitent");
																			schedule = new LoanSchedule(
																					loanSum, loanRate,
																					termMonths,
																					isAnnuitent,
																					tempHashMap)
																					.buildSchedule();
																			Double balanceQ = Double
																					.valueOf(schedule
																									 .get(
																											 Integer
																													 .valueOf(
																															 i)
																													 - 1)
																									 .get("ostatok"));
																			if (Double
																					.valueOf(
																							sum) <= balanceQ) {
																				continue;
																			} else {
																				tempHashMap.remove((i - 1));
																				if (i != pos_num) {
																					Toast toast = Toast
																							.makeText(
																									getApplicationContext(),
																									getString(
																											R.string.dosrochnoe_do_perioda)
																											+ (i),

																									Toast.LENGTH_LONG);
																					toast.setGravity(
																							Gravity.CENTER,
																							0, 0);
																					toast.show();
																				} else {
																					showInvalidParamToast();
																				}

																				break;
																			}
																		}
																		earlyPayments = tempHashMap;
																		break;
																	default:
																		break;
																}

																// Loan terms are read again from the extras and
																// handed to saveCredit as strings.
																final BigDecimal summaKr = BigDecimal.valueOf(
																		getIntent().getExtras().getDouble("summaKr"));
																final BigDecimal stavkaKr = BigDecimal.valueOf(
																		getIntent().getExtras().getDouble("stavkaKr"));
																int srokKr = getIntent().getExtras().getInt("srokKr");
																boolean isAnnuitent = getIntent().getExtras().getBoolean("isAnnuitent");


																// rebuild
																try {
																	rebuildTable(earlyPayments, insurancePayments, commissionPayments);
																} catch (ParseException e) {
																	e.printStackTrace();
																}

																// Only a credit with a stored id is written back; an
																// unsaved one keeps the change in memory until saved
																// from the menu or on back.
																SharedPreferences prefs = getSharedPreferences("loanPrefs", MODE_PRIVATE);
																SharedPreferences.Editor ed =
																		getSharedPreferences("loanPrefs", MODE_PRIVATE).edit();
																if (prefs.getInt("creditId", -1) != -1) {
																	CreditDatabase.saveCredit(prefs, database, earlyPayments, ed, creditName, summaKr.toString(), stavkaKr.toString(), Integer.toString(srokKr), Boolean.toString(isAnnuitent),
																							  "credit_status_open", startDate, insurancePayments, commissionPayments);
																}
																// The menu was open when the dialog started, so
																// toggling closes it; collapseFab then rotates the
																// main button to 0 degrees again.
																toggleFabMenu();
																collapseFab();

															}


														}

													}
		);
		// Cancel closes the FAB menu the same way without changing any map.
		dialogBuilder.setNegativeButton(getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				toggleFabMenu();
				collapseFab();
			}
		});
		// create and show the add_dosrochka dialog
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();

	}

	/**
	 * Centered short toast shared by the validation failures.
	 */
	final void showInvalidParamToast() {
		String text = getResources().getString(R.string.notValidParam);

		Toast toast = Toast.makeText(getApplicationContext(),
									 text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Adds commission charges: amounts are stored as entered with no balance check, and an entry
	 * at an existing period replaces the old amount.
	 */
	private void showCommissionDialog() {
		// get add_komissiya xml file layout
		View commissionPayment = LayoutInflater.from(this).inflate(R.layout.add_komissiya_dialog, null);
		// custom dialog add_komissiya
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(R.string.commission);
		dialogBuilder.setView(commissionPayment);
		final EditText sumCommissionPayment = commissionPayment.findViewById(R.id.sumKomissii);
		sumCommissionPayment.requestFocus();
		sumCommissionPayment.setTextColor(Color.BLACK);

		final Spinner spinner = commissionPayment.findViewById(R.id.spinnerPeriodKomissii);
		final Spinner spinnerRepeat = commissionPayment.findViewById(R.id.spinnerRepeatKomissiya);
		// Commission periods run 1..termMonths, including the last period, unlike early
		// repayments.
		periodOptions = new String[termMonths];

		for (int i = 1; i < (termMonths + 1); i++) {
			periodOptions[i - 1] = String.valueOf(i);
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
																	android.R.layout.simple_list_item_1, periodOptions);

		final PaymentPeriod[] periods = PaymentPeriod.values();
		repeatOptions = new String[periods.length];
		for (int i = 0; i < periods.length; i++) {
			repeatOptions[i] = getResources().getString(periods[i].getLabelResId());
		}

		ArrayAdapter<String> dataAdapterRepeat = new ArrayAdapter<String>(this,
																		  android.R.layout.simple_list_item_1, repeatOptions);

		spinner.setAdapter(dataAdapter);
		spinnerRepeat.setAdapter(dataAdapterRepeat);

		dialogBuilder.setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				if (sumCommissionPayment.getText().toString().equals("")) {
					sumCommissionPayment.setError("Name Required");
					showCommissionDialog();
				} else {
					String pos = spinner.getSelectedItem().toString();
					int repeat = spinnerRepeat.getSelectedItemPosition();
					String sum = sumCommissionPayment.getText().toString();
					try {
						Double.parseDouble(sum);
					} catch (NumberFormatException e) {
						showInvalidParamToast();
						return;
					}
					int pos_num = Integer.parseInt(pos);

					// Repeat positions follow the same PaymentPeriod order as in the early-payment
					// dialog, but the loops run through termMonths inclusive.
					switch (repeat) {
						case 0:
							commissionPayments.put((pos_num) - 1, BigDecimal.valueOf(Double.parseDouble(sum)));
							break;
						case 1:
							// every period
							for (int i = pos_num; i < (termMonths + 1); i++) {
								commissionPayments.put((i - 1), BigDecimal.valueOf(Double.parseDouble(sum)));
							}
							break;
						// e.g. 12 months from period 1 every third period visits i = 1, 4, 7, 10,
						// giving keys 0, 3, 6 and 9.
						case 2:
							for (int i = pos_num; i < (termMonths + 1); i += 3) {
								commissionPayments.put((i - 1), BigDecimal.valueOf(Double.parseDouble(sum)));
							}
							break;
						case 3:
							for (int i = pos_num; i < (termMonths + 1); i += 12) {
								commissionPayments.put((i - 1), BigDecimal.valueOf(Double.parseDouble(sum)));
							}
							break;
						default:
							break;
					}


					// rebuild
					try {
						rebuildTable(earlyPayments, insurancePayments, commissionPayments);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					final BigDecimal summaKr = BigDecimal.valueOf(
							getIntent().getExtras().getDouble("summaKr"));
					final BigDecimal stavkaKr = BigDecimal.valueOf(
							getIntent().getExtras().getDouble("stavkaKr"));
					Integer srokKr = getIntent().getExtras().getInt("srokKr");
					Boolean isAnnuitent = getIntent().getExtras().getBoolean("isAnnuitent");
					SharedPreferences prefs = getSharedPreferences("loanPrefs", MODE_PRIVATE);
					SharedPreferences.Editor ed =
							getSharedPreferences("loanPrefs", MODE_PRIVATE).edit();

					if (prefs.getInt("creditId", -1) != -1) {
						CreditDatabase.saveCredit(prefs, database, earlyPayments, ed, creditName, summaKr.toString(), stavkaKr.toString(), srokKr.toString(), isAnnuitent.toString(),
												  "credit_status_open", startDate, insurancePayments, commissionPayments);
					}
					toggleFabMenu();
					collapseFab();
				}


			}

		});
		dialogBuilder.setNegativeButton(getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				toggleFabMenu();
				collapseFab();

			}
		});
		// create and show the add_komissiya dialog
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}

	/**
	 * Builds the insurance dialog like the commission one, with periods 1..termMonths, but hands
	 * the OK action to SaveLoanClickListener together with this activity, the amount field and
	 * both spinners.
	 */
	final void showInsuranceDialog() {
		// get add_strahovka xml file layout
		View insurancePayment = LayoutInflater.from(this).inflate(R.layout.add_strahovka_dialog, null);
		// custom dialog add_strahovka
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(R.string.strahovka);
		dialogBuilder.setView(insurancePayment);
		final EditText sumInsurancePayment = insurancePayment.findViewById(R.id.sumStrahovki);
		sumInsurancePayment.requestFocus();
		sumInsurancePayment.setTextColor(Color.BLACK);

		final Spinner spinner = insurancePayment.findViewById(R.id.spinnerPeriodStrahovki);
		final Spinner spinnerRepeat = insurancePayment.findViewById(R.id.spinnerRepeatStrahovka);
		periodOptions = new String[termMonths];

		for (int i = 1; i < (termMonths + 1); i++) {
			periodOptions[i - 1] = String.valueOf(i);
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
																	android.R.layout.simple_list_item_1, periodOptions);

		final PaymentPeriod[] periods = PaymentPeriod.values();
		repeatOptions = new String[periods.length];
		for (int i = 0; i < periods.length; i++) {
			repeatOptions[i] = getResources().getString(periods[i].getLabelResId());
		}

		ArrayAdapter<String> dataAdapterRepeat = new ArrayAdapter<String>(this,
																		  android.R.layout.simple_list_item_1, repeatOptions);

		spinner.setAdapter(dataAdapter);
		spinnerRepeat.setAdapter(dataAdapterRepeat);

		dialogBuilder.setPositiveButton(getResources().getString(R.string.button_ok), new SaveLoanClickListener(this, sumInsurancePayment, spinner, spinnerRepeat));
		dialogBuilder.setNegativeButton(getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				toggleFabMenu();
				collapseFab();
			}
		});
		// create and show the add_strahovka dialog
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}

	/**
	 * Asks for a name and passes it to saveCredit with the loan terms, startDate, all three
	 * payment maps, the loanPrefs preferences and their editor.
	 */
	private void showSaveCreditDialog() {
		LayoutInflater li = LayoutInflater.from(this);

		View promptsSaveCredit = li.inflate(R.layout.save_credit, null);

		AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(this);
		mDialogBuilder.setTitle(R.string.credit_name);
		mDialogBuilder.setView(promptsSaveCredit);

		final EditText userInput = promptsSaveCredit.findViewById(R.id.etCrName);

		userInput.requestFocus();
		userInput.setHint(R.string.enter_cr_name);
		userInput.setTextColor(Color.BLACK);
		userInput.setSelection(userInput.getText().length());

		mDialogBuilder
				.setPositiveButton(getResources().getString(R.string.button_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {

								String name = userInput.getText().toString();
								// An empty name shows a new dialog because this one is already
								// closing.
								if (name.equals("")) {
									userInput.setError("Name Required");
									showSaveCreditDialog();

								} else {
									final BigDecimal summaKr = BigDecimal.valueOf(
											getIntent().getExtras().getDouble("summaKr"));
									final BigDecimal stavkaKr = BigDecimal.valueOf(
											getIntent().getExtras().getDouble("stavkaKr"));
									int srokKr = getIntent().getExtras().getInt("srokKr");
									boolean isAnnuitent = getIntent().getExtras().getBoolean("isAnnuitent");
									SharedPreferences prefs = getSharedPreferences("loanPrefs", MODE_PRIVATE);
									SharedPreferences.Editor ed =
											getSharedPreferences("loanPrefs", MODE_PRIVATE).edit();
									CreditDatabase.saveCredit(prefs, database, earlyPayments, ed, name, summaKr.toString(), stavkaKr.toString(), Integer.toString(srokKr), Boolean.toString(isAnnuitent),
															  "credit_status_open", startDate, insurancePayments, commissionPayments);
									// optionsMenu is set in onCreateOptionsMenu; removing the item
									// stops a second save from the menu.
									optionsMenu.removeItem(R.id.action_save_creadit);
									// Later dialog saves pass this name to saveCredit.
									creditName = name;
									Toast toast = Toast.makeText(getApplicationContext(),
																 name + " " + getString(R.string.save_successful), Toast.LENGTH_LONG);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								}
							}
						})
				.setNegativeButton(getResources().getString(R.string.button_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}
				);
		AlertDialog alertDialog = mDialogBuilder.create();

		alertDialog.show();
	}

	/**
	 * Rotates the main FAB 45 degrees over 300 ms; with tension 0 the OvershootInterpolator does
	 * not overshoot.
	 */
	public void expandFab() {
		ViewPropertyAnimatorCompat animation = ViewCompat.animate(fabAddDosrochka);
		animation.rotation(45.0f);
		animation.withLayer();
		animation.setDuration(300);
		animation.setInterpolator(new OvershootInterpolator(0f));
		animation.start();
	}

	/**
	 * Animates the main FAB back to 0 degrees with the same settings.
	 */
	public void collapseFab() {
		ViewPropertyAnimatorCompat animation = ViewCompat.animate(fabAddDosrochka);
		animation.rotation(0f);
		animation.withLayer();
		animation.setDuration(300);
		animation.setInterpolator(new OvershootInterpolator(0f));
		animation.start();
	}

	/**
	 * Required by the listener interface; picker changes are not handled.
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

	}

	/**
	 * Regenerates the schedule and refills every column list from scratch, so it can follow any
	 * change to the maps. It also refreshes loanSum, loanRate, termMonths and startDate, which the
	 * share and save paths read. The maps arrive as parameters, but every caller passes the
	 * fields.
	 */
	void rebuildTable(HashMap<Integer, BigDecimal> earlyPayments, HashMap<Integer, BigDecimal> insurancePayments, HashMap<Integer, BigDecimal> commissionPayments) throws ParseException {
		colNumbers.clear();
		colDates.clear();
		colPayments.clear();
		colPrincipal.clear();
		colPercent.clear();
		colBalance.clear();
		colEarly.clear();
		colCommission.clear();
		colInsurance.clear();
		String dateStart = getIntent().getExtras().getString("dateString");
		loanSum = BigDecimal.valueOf(
				getIntent().getExtras().getDouble("summaKr"));
		loanRate = BigDecimal.valueOf(
				getIntent().getExtras().getDouble("stavkaKr"));

		String paymentDateFromDB = creditDetails.get("creditDatePlatezh");
		// Both formats use the default locale, so the stored month names must match it for parsing
		// to succeed.
		SimpleDateFormat format_dd = new SimpleDateFormat("dd MMMM yyyy");
		SimpleDateFormat format_output = new SimpleDateFormat("dd.MM.yy");


		Calendar loan_calendar = Calendar.getInstance();
		// A saved payment date takes precedence over the dateString extra, and whichever is used
		// becomes startDate.
		if (paymentDateFromDB != null) {
			loan_calendar.setTime(format_dd.parse(paymentDateFromDB));
			startDate = paymentDateFromDB;
		} else {
			loan_calendar.setTime(format_dd.parse(dateStart));
			startDate = dateStart;
		}
		int paymentDay = loan_calendar.get(Calendar.DAY_OF_MONTH);
		termMonths = getIntent().getExtras().getInt("srokKr");
		Boolean isAnnuitent = getIntent().getExtras().getBoolean("isAnnuitent");
		// Only early repayments feed the schedule calculation.
		schedule = new LoanSchedule(loanSum, loanRate,
				termMonths, isAnnuitent,
				earlyPayments).buildSchedule();
		// Running totals for the final row, accumulated in BigDecimal from the schedule's string
		// values.
		BigDecimal loan_payment = BigDecimal.ZERO;
		BigDecimal loan_interest = BigDecimal.ZERO;
//fill table
		colNumbers.add("\u2116" + ", ");
		colDates.add(getResources().getString(R.string.date));
		colPayments.add(getResources().getString(R.string.platezh));
		colPrincipal.add(getResources().getString(R.string.osnDolg));
		colPercent.add(getResources().getString(R.string.percent));
		colBalance.add(getResources().getString(R.string.ostatok));
		// The extra-payment columns mark empty cells with the text null; String.valueOf on a
		// missing map entry yields the same text below, so header, totals and rows without a
		// payment all look alike to the adapter.
		colEarly.add("null");
		colCommission.add("null");
		colInsurance.add("null");

		for (int i = 0; i < schedule.size(); i++) {
			HashMap<String, String> scheduleRow = schedule.get(i);

			colNumbers.add("\u2116" + " " + scheduleRow.get("nomerPlatezha"));

			// The date is taken before advancing, so the first row shows the first payment date
			// itself.
			colDates.add(format_output.format(loan_calendar.getTime()));
			// Each row moves one calendar month forward on the first payment's day, or the month's
			// last day when it is shorter.
			loan_calendar.add(Calendar.MONTH, 1);
			// e.g. day 31: Jan 31 advances to Feb 28 and is set to min(31, 28) = 28; the next step
			// gives Mar 28, reset to min(31, 31) = 31, so a short month does not pull later dates
			// back.
			loan_calendar.set(Calendar.DAY_OF_MONTH, Math.min(paymentDay, loan_calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
			// The shown payment leaves out that row's early repayment: a platezh of 15000 with
			// 5000 early shows 10000.
			colPayments.add(BigDecimal.valueOf(Double.parseDouble(scheduleRow.get("platezh"))).subtract((earlyPayments.get(i) == null ? BigDecimal.ZERO : earlyPayments.get(i))).toString());
			colPrincipal.add(scheduleRow.get("osnDolg"));
			colPercent.add(scheduleRow.get("percent"));
			colBalance.add(scheduleRow.get("ostatok"));
			colEarly.add(String.valueOf(earlyPayments.get(i)));
			colCommission.add(String.valueOf(commissionPayments.get(i)));
			colInsurance.add(String.valueOf(insurancePayments.get(i)));
			// The total adds the row's unreduced platezh, not the reduced column value, plus its
			// insurance and commission; e.g. 15000 with 200 insurance and 100 commission adds
			// 15300.
			loan_payment = loan_payment.add(BigDecimal.valueOf(Double.parseDouble(scheduleRow.get("platezh")))).add((insurancePayments.get(i) == null ? BigDecimal.ZERO : insurancePayments.get(i))).add((commissionPayments.get(i) == null ? BigDecimal.ZERO : commissionPayments.get(i)));
			loan_interest = loan_interest.add(
					BigDecimal.valueOf(Double.parseDouble(scheduleRow.get("percent"))));
		}
		// Totals row: the principal total is the loan sum itself rather than a sum of osnDolg, and
		// interest is the sum of every percent value.
		colNumbers.add(" \u03A3");
		colDates.add("");
		colPayments.add(loan_payment.toPlainString());
		colPrincipal.add(loanSum.toPlainString());
		colPercent.add(loan_interest.toPlainString());
		colBalance.add("");
		colEarly.add("null");
		colCommission.add("null");
		colInsurance.add("null");
		// The view and a new layout manager are set on every rebuild before the adapter is
		// replaced.
		recyclerView = findViewById(R.id.rvRowCredit);
		LinearLayoutManager llm = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(llm);
		setupAdapter();
	}

	@Override
	public void onDestroy() {
		// Closing the helper releases the database opened in onCreate, which the dialogs and
		// deletes write through.
		dbHelper.close();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		SharedPreferences loan_prefs = getSharedPreferences("loanPrefs", MODE_PRIVATE);
		// Only an unsaved loan with at least one extra payment asks before leaving; otherwise the
		// activity finishes directly.
		if (loan_prefs.getInt("creditId", -1) == -1 && (!earlyPayments.isEmpty() || !commissionPayments.isEmpty() || !insurancePayments.isEmpty())) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle(getString(R.string.save_question));
			// Not cancelable, so the user must choose to save or to leave.
			dialogBuilder.setCancelable(false);
			dialogBuilder.setPositiveButton(getString(R.string.button_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// OK opens the naming dialog and stays on this screen; nothing
									// here finishes the activity after saving.
									showSaveCreditDialog();
									dialog.cancel();
								}
							})
					.setNegativeButton(getString(R.string.button_cancel),
					   new DialogInterface.OnClickListener() {
						   @Override
						   public void onClick(DialogInterface dialog, int which) {
							   // Cancel leaves without saving the extra payments.
							   finish();
						   }
					   });
			final AlertDialog alertDialog = dialogBuilder.create();
			alertDialog.show();
		} else {
			finish();
		}
	}
}
