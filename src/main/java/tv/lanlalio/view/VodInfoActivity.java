/*
 * Shows the details of a single film. onCreate binds the views and asks the presenter for the
 * film's info, using the intent's fid extra. The activity registers itself as the presenter's
 * VodInfoListener only between onResume and onPause, and it also clears the listener on up
 * navigation. showVod fills the texts, the rating, the poster and one play button per video, then
 * hides the placeholder. showError shows a dialog whose button closes the activity.
 */
package tv.lanlalio.view;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import tv.lanlalio.ApiUrlBuilder;
import tv.lanlalio.android.R;
import tv.lanlalio.model.BaseActivity;
import tv.lanlalio.model.FilmDetails;
import tv.lanlalio.model.RequestType;
import tv.lanlalio.model.FilmVideo;
import tv.lanlalio.presenter.ChannelPresenter;

public class VodInfoActivity extends BaseActivity implements ChannelPresenter.VodInfoListener {

    Toolbar toolbar;

    /**
     * Assigned only in setPresenter. onCreate and the lifecycle methods use it without a null
     * check.
     */
    private ChannelPresenter presenter;
    private static ApiUrlBuilder urlBuilder;

    /**
     * Placeholder layout, hidden once film data has been shown.
     */
    private RelativeLayout dummyView;

    TextView filmName;
    TextView filmNameOrig;
    TextView filmGenre;
    TextView imdbRatioLabel;
    TextView filmwebRatioLabel;
    TextView filmActors;
    TextView filmYear;
    TextView filmDirector;
    TextView filmCountry;
    TextView filmDescription;
    ImageView poster;
    LinearLayout buttonContainer;
    RatingBar ratingBar;

    /**
     * Starts as an empty FilmDetails and is replaced by the film passed to showVod.
     */
    public FilmDetails vod = new FilmDetails();

    @Override
    protected void setPresenter(ChannelPresenter presenter) {
        this.presenter = presenter;
    }

    private void bindVod(FilmDetails vod){
        // The stars show the IMDb rate truncated toward zero, out of a maximum of 10. Example: 7.8
        // gives a progress of 7.
        int rating = (int) vod.getRateImdb().floatValue();
        filmName.setText(vod.name);
        filmNameOrig.setText(vod.nameOrig);
        // The filmweb label shows the rateKinopoisk value.
        filmwebRatioLabel.setText(vod.rateKinopoisk);
        imdbRatioLabel.setText(vod.rateImdb);
        ratingBar.setMax(10);
        ratingBar.setProgress(rating);
        filmGenre.setText(vod.genreStr);
        filmActors.setText(vod.actors);
        filmYear.setText(vod.year);
        filmDirector.setText(vod.director);
        filmCountry.setText(vod.country);
        filmDescription.setText(vod.description);
        // Adds one button per video in list order. Buttons are added to whatever the container
        // already holds.
        for(FilmVideo opt : vod.videos){
            buttonContainer.addView(createEpisodeButton(new VodOptionItem(opt.title, opt.id, opt.num)));
        }
        // Picasso loads the poster asynchronously into the image view.
        Picasso.with(getApplicationContext()).load(vod.posterUrl).into(poster);
    }

    @Override
    public void showVod(FilmDetails vod) {
        this.bindVod(vod);
        this.vod = vod;
        toolbar.setTitle(vod.name);
        toolbar.setSubtitle(vod.nameOrig);
        // Hiding the placeholder reveals the filled views.
        dummyView.setVisibility(View.GONE);
    }
    @Override
    public void showError(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.text_error));
        builder.setMessage(getResources().getString(R.string.message_network_error));
        // The OK button is wired to a CloseActivityListener that is given this activity.
        builder.setPositiveButton(R.string.btn_ok, new CloseActivityListener(this));
        Dialog dialog = builder.create();
        // Showing a dialog on a finishing activity can fail with a window error, so the dialog is
        // shown only while the activity is not finishing.
        if(!this.isFinishing()){
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_info);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        urlBuilder = new ApiUrlBuilder(getApplicationContext());

        filmName = (TextView) findViewById(R.id.film_name);
        filmNameOrig = (TextView) findViewById(R.id.film_name_orig);
        filmGenre = (TextView) findViewById(R.id.film_genre);
        imdbRatioLabel = (TextView) findViewById(R.id.vod_imdb_ratio_label);
        filmwebRatioLabel = (TextView) findViewById(R.id.vod_filmweb_ratio_label);
        filmActors = (TextView) findViewById(R.id.film_actors);
        filmYear = (TextView) findViewById(R.id.film_year);
        filmDirector = (TextView) findViewById(R.id.film_director);
        filmCountry = (TextView) findViewById(R.id.film_country);
        filmDescription = (TextView) findViewById(R.id.film_description);
        poster = (ImageView) findViewById(R.id.vod_item_poster);
        buttonContainer = (LinearLayout) findViewById(R.id.button_container);
        ratingBar = (RatingBar) findViewById(R.id.vod_star_rating);
        dummyView = (RelativeLayout) findViewById(R.id.vod_info_dummy);

        // The intent's fid extra is passed to the presenter under the key mid. If the extra is
        // missing, the value is null.
        Bundle b = new Bundle();
        b.putString("mid", this.getIntent().getStringExtra("fid"));
        // showVod and showError are this class's VodInfoListener callbacks. The listener is set
        // only in onResume, which runs after onCreate.
        presenter.onResult(RequestType.getVodInfo, b);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The listener is cleared before finishing, so the presenter no longer holds this
                // activity as its listener.
                presenter.setVodInfoListener(null);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, so the activity is the listener only while it is in the
        // foreground.
        presenter.setVodInfoListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.setVodInfoListener(this);
    }

    private Button createEpisodeButton(VodOptionItem e){
        Button programmeButton = new Button(this);
        // Buttons are full width and 46 dp high, with 3 dp margins above and below. At density 2.0
        // that is 92 px high with 6 px margins.
        LinearLayout.LayoutParams buttonPrms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.dpToPx(46));
        buttonPrms.setMargins(0, this.dpToPx(3), 0, this.dpToPx(3));
        programmeButton.setLayoutParams(buttonPrms);
        programmeButton.setPadding(0,0,0,0);
        programmeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        programmeButton.setTextColor(this.getResources().getColor(R.color.font_color_white));
        // The text joins the label and the title with a dash. Example: label "Ep 1" and title
        // "Pilot" give "Ep 1 - Pilot".
        programmeButton.setText(e.getLabel() + " - " + e.getTitle());
        Drawable playBg = programmeButton.getBackground();
        // SRC mode paints the primary color in place of the background's own pixels.
        playBg.setColorFilter(this.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC);
        Drawable arrowPlay = this.getResources().getDrawable(R.drawable.ic_play_arrow_white_24dp);
        programmeButton.setCompoundDrawablesWithIntrinsicBounds(arrowPlay, null, null, null);
        // Each button gets its own PlayClickListener, holding the option, the button and a
        // VodInfoEnableButtonRunnable for that same button.
        programmeButton.setOnClickListener(new PlayClickListener(this, e, programmeButton, new VodInfoEnableButtonRunnable(this, programmeButton)));
        return programmeButton;
    }


    private int dpToPx(int dp) {
        // Scales dp by the screen density and truncates toward zero. Example: at density 1.5, 46
        // dp is 69 px and 3 dp is 4.5, truncated to 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
    }

}
