/*
 * Inflates a list row for one PicVocVoc entry, showing its HTML word text, a like icon with a
 * count, and a picture. setLesson fills the row and sends like taps to setVote on the hosting
 * ListPicVocVocsActivity, so the view's context must be that activity. setImage keeps a per-app
 * images folder. A file already there is shown from disk through Picasso; otherwise, when online,
 * Ion writes the file into that folder while Picasso shows the server copy. The second setLesson
 * overload sets only a numbered title and the progress bar.
 */
package com.talronex.learn.english.listening.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talronex.learn.english.listening.AppConfig;
import com.talronex.learn.english.listening.R;
import com.talronex.learn.english.listening.entities.PicVocVoc;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;
import com.talronex.learn.english.listening.picvoc.ListPicVocVocsActivity;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

public class PicVocVocItemView extends RelativeLayout {
    /**
     * Kept from the constructor: setLesson casts it to ListPicVocVocsActivity, and setImage uses
     * it for the files folder, the network check and Ion.
     */
    Context mContext;

    public PicVocVocItemView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.picvoc_item_list_voc, this, true);
    }

    public PicVocVocItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.picvoc_item_list_voc, this, true);
    }

    /**
     * Looks up views in the inflated layout, so one of the constructors must have run first. The
     * like click passes the id plus both views so the activity can update the icon and count
     * itself.
     */
    public void setLesson(final PicVocVoc lesson) {
        TextView lessonTitle = (TextView) findViewById(R.id.lessonTitle);
        lessonTitle.setText(Html.fromHtml(lesson.getVoc()));
        ProgressBar firstBar = (ProgressBar) findViewById(R.id.firstBar);

        firstBar.setVisibility(View.VISIBLE);
        firstBar.setMax(0);
        firstBar.setProgress(1);
        final ImageView like = (ImageView) findViewById(R.id.imgGrmLike);

        setLike(like, lesson.getLiked());
        final TextView numbLike = (TextView) findViewById(R.id.tvNumbLike);
        numbLike.setText(lesson.getNumb_liked() + " ");
        like.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                ((ListPicVocVocsActivity) mContext).setVote(lesson.getId(),
                        like, numbLike);
            }
        });
        setImage((ImageView) findViewById(R.id.lessonImg), lesson);
    }

    /**
     * Picks one of four outcomes in order: a path outside the images folder shows ic_no_image, a
     * cached file loads from disk, an online device downloads and shows the server image, and an
     * offline device shows ic_no_wifi. ic_sync is set first and stays until one of those loads
     * replaces it.
     */
    public void setImage(final ImageView imageView, PicVocVoc lesson) {
        String folder = TrungstormsixHelper.getFileDir(mContext) + "/images/";
        File folderFile = new File(folder);
        // Creates the images folder on first use so Ion has a directory to write into.
        if (!folderFile.exists())
            folderFile.mkdirs();
        // Strips every "new/" from the server name for the local copy; e.g. "new/cat.jpg" is
        // stored as images/cat.jpg, while the download still requests "new/cat.jpg".
        String fileName = lesson.getImage().replace("new/", "");
        final String filePath = TrungstormsixHelper.getFileDir(mContext)
                + "/images/" + fileName;
        final File f = new File(filePath);
        imageView.setImageDrawable(getResources().getDrawable(
                R.drawable.ic_sync));
        // An image name whose path climbs out of the folder, such as one containing "../", gets
        // the no-image icon and nothing is read or written.
        if (!isInsideFolder(folderFile, f)) {
            Picasso.get().load(R.drawable.ic_no_image).into(imageView);
            return;
        }
        try {
            if (f.exists()) {
                Picasso.get().load(f).placeholder(R.drawable.ic_sync)
                        .error(R.drawable.ic_sad).fit().centerCrop()
                        .into(imageView);
            } else {
                if (TrungstormsixHelper.isInternetConnected(mContext)) {
                    // The callback only handles failure. On success the file is left in the
                    // folder, so the next setImage for this entry loads it from disk.
                    Ion.with(mContext)
                            .load(AppConfig.server("http://media.example/image/picvoc/"
                                    + lesson.getImage()))
                            .write(new File(filePath)).setCallback(new FutureCallback<File>() {
                        @Override
                        public void onCompleted(Exception e, File file) {
                            if (e != null) {
                                Picasso.get().load(R.drawable.ic_no_image).into(imageView);
                            }
                        }
                    });
                    // Runs alongside the Ion download, so the row shows the picture without
                    // waiting for the file write to finish.
                    Picasso.get()
                            .load(AppConfig.server("http://media.example/image/picvoc/"
                                    + lesson.getImage()))
                            .placeholder(R.drawable.ic_sync)
                            .error(R.drawable.ic_sad).fit().centerCrop()
                            .into(imageView);

                } else {
                    Picasso.get().load(R.drawable.ic_no_wifi).into(imageView);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Appends a separator before comparing canonical paths: with base /d/images, /d/images/a.jpg
     * passes, while /d/images2/a.jpg and the folder itself fail. An IOException counts as outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Filled icon for a liked entry, outline otherwise.
     */
    private void setLike(final ImageView view, boolean liked) {
        if (liked) {
            view.setImageResource(R.drawable.ic_action_favorite);
        } else {
            view.setImageResource(R.drawable.ic_action_favorite_outline);
        }
    }

    /**
     * Builds a plain String, so any HTML styling from fromHtml is lost; index 2 with voc "cat"
     * shows "2. cat". No like or image setup is done here.
     */
    public void setLesson(PicVocVoc lesson, int index) {
        TextView lessonTitle = (TextView) findViewById(R.id.lessonTitle);
        lessonTitle.setText(index + ". " + Html.fromHtml(lesson.getVoc()));
        ProgressBar firstBar = (ProgressBar) findViewById(R.id.firstBar);
        firstBar.setVisibility(View.VISIBLE);
        firstBar.setMax(0);
        firstBar.setProgress(1);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

}
