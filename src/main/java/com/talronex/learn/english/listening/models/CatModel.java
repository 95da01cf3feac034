/*
 * Serves the dialogs of one listening category from the local greenDAO database and refreshes them
 * from the server. Both list getters store their result in the shared dialogs field. setOrder
 * writes positions from that list into the category-dialog link rows, and getPublishOrderDialogs
 * sorts by those positions, so setOrder needs one of the getters to have run first.
 * syncDialogsFromServer upserts dialogs, their questions and the category links from a JSON reply
 * and answers through a callback. When no category was loaded, searchDialogs and both getters read
 * only dialogs marked liked.
 */
package com.talronex.learn.english.listening.models;

import android.net.Uri;
import android.util.Log;

import com.talronex.learn.english.listening.App;
import com.talronex.learn.english.listening.AppConfig;
import com.talronex.learn.english.listening.entities.DaoSession;
import com.talronex.learn.english.listening.entities.ListeningCat;
import com.talronex.learn.english.listening.entities.ListeningCatDao;
import com.talronex.learn.english.listening.entities.ListeningCatDialog;
import com.talronex.learn.english.listening.entities.ListeningCatDialogDao;
import com.talronex.learn.english.listening.entities.ListeningDialog;
import com.talronex.learn.english.listening.entities.ListeningDialogDao;
import com.talronex.learn.english.listening.entities.ListeningQuestion;
import com.talronex.learn.english.listening.entities.ListeningQuestionDao;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatModel {
    private static final String TAG = "CatModel";
    DaoSession daoSession;
    ListeningCatDao catDao;
    ListeningDialogDao dialogDao;
    ListeningQuestionDao questionDao;
    App app;
    private Long catId = 0L;
    ListeningCat cat;
    /**
     * Last list fetched by either getter; setOrder walks it in this order to number the link rows.
     */
    private List<ListeningDialog> dialogs;
    private Query<ListeningDialog> listeningCat_DialogsQuery;
    private String listeningCat_DialogsOrder;


    public CatModel(App app, Long catId){
        daoSession = app.getDaoSession();
        catDao = daoSession.getListeningCatDao();
        dialogDao = daoSession.getListeningDialogDao();
        questionDao = daoSession.getListeningQuestionDao();
        this.app = app;

        // load returns null for an unknown id. catId is then forced to 0, the value every getter
        // tests, even if a nonzero id was passed.
        cat = catDao.load(catId);
        if(cat != null){
            this.catId = catId;
        }else{
            this.catId = 0L;
        }
    }

    /**
     * The query, including its ORDER BY, is cached per instance and built again only when the order
     * changes. Other calls only rebind the published flag and catId.
     */
    public List<ListeningDialog> _queryListeningCat_Dialogs(Long catId, String order) {
        // The lock makes the check and the update of the query and its order string one step.
        synchronized (this) {
            if (listeningCat_DialogsQuery == null || !order.equals(listeningCat_DialogsOrder)) {
                QueryBuilder<ListeningDialog> queryBuilder = daoSession.getListeningDialogDao().queryBuilder()
                        .where(ListeningDialogDao.Properties.Published.eq(1));
                queryBuilder.join(ListeningCatDialog.class, ListeningCatDialogDao.Properties.DialogId)
                        .where(ListeningCatDialogDao.Properties.CatId.eq(catId));
                // order is raw SQL in which T names the dialog table and J1 the joined link table,
                // as greenDAO aliases them.
                queryBuilder.orderRaw(order);
                listeningCat_DialogsQuery = queryBuilder.build();
                listeningCat_DialogsOrder = order;
            }
        }
        // forCurrentThread hands each thread its own query instance, so binding parameters here
        // does not change the cached query other threads use.
        Query<ListeningDialog> query = listeningCat_DialogsQuery.forCurrentThread();
        query.setParameter(0, 1);
        query.setParameter(1, catId);
        return query.list();
    }

    public List<ListeningDialog> getPublishDialogs(){
        // catId 0 bypasses the category query and reads liked dialogs, whatever their category or
        // published state.
        if( catId == 0 ){
            dialogs = getLikedLessons();
        }else {
            // Both branches run the same query. The null branch only publishes its result under
            // the lock, so a list set by another thread in the meantime is kept and this one
            // dropped.
            if (dialogs == null) {
                if (daoSession == null) {
                    throw new DaoException("Entity is detached from DAO context");
                }
                // Newest update first; ties go to the dialog with more likes.
                List<ListeningDialog> dialogNew = _queryListeningCat_Dialogs(catId, "T.'UPDATED_AT' DESC, T.'NUMB_LIKED' DESC");
                synchronized (this) {
                    if (dialogs == null) {
                        dialogs = dialogNew;
                    }
                }
            } else {
                dialogs = _queryListeningCat_Dialogs(catId, "T.'UPDATED_AT' DESC, T.'NUMB_LIKED' DESC");
            }
        }
        return dialogs;
    }

    public List<ListeningDialog> getLikedLessons(){
        // No published or category filter applies here; the liked flag alone selects.
        return dialogDao.queryBuilder()
                .where(ListeningDialogDao.Properties.Liked.eq(true))
                .list();
    }

    public List<ListeningDialog> getPublishOrderDialogs(){

        if( catId == 0 ){
            dialogs = getLikedLessons();
        }else {
            if (dialogs == null) {
                if (daoSession == null) {
                    throw new DaoException("Entity is detached from DAO context");
                }
                // Sorts by the position setOrder stores in the link row, lowest first; dialogs
                // with the same position fall back to the newest update.
                List<ListeningDialog> dialogNew = _queryListeningCat_Dialogs(catId, "J1.'ORDER' ASC, T.'UPDATED_AT' DESC");
                synchronized (this) {
                    if (dialogs == null) {
                        dialogs = dialogNew;
                    }
                }
            } else {
                dialogs = _queryListeningCat_Dialogs(catId, "J1.'ORDER' ASC, T.'UPDATED_AT' DESC");
            }
        }
        return dialogs;
    }

    /**
     * Title hits come before text hits. q goes into a LIKE pattern, so any % or _ in it acts as a
     * wildcard, and an empty q matches every row.
     */
    public List<ListeningDialog> searchDialogs(String q){

        QueryBuilder<ListeningDialog> queryBuilder = dialogDao.queryBuilder();
        List<ListeningDialog> result;

        // With a loaded category, titles are searched first among its published dialogs. Each list
        // is sorted by title, then by newest update.
        if( catId != null && catId > 0L ) {
            queryBuilder
                    .where(ListeningDialogDao.Properties.Title.like("%" + q + "%"))
                    .where(ListeningDialogDao.Properties.Published.eq(1))
                    .join(ListeningCatDialog.class, ListeningCatDialogDao.Properties.DialogId)
                    .where(ListeningCatDialogDao.Properties.CatId.eq(catId));
            queryBuilder.orderRaw("T.'TITLE' ASC,T.'UPDATED_AT' DESC");
            result = queryBuilder.build().list();

            // Text hits are appended after the title hits, minus any dialog already there as
            // judged by equals; e.g. title hits [A, B] and text hits [B, C] give [A, B, C].
            if(result != null && result.size() > 0 ){
                QueryBuilder<ListeningDialog> queryBuilderSearchDialog = dialogDao.queryBuilder();
                queryBuilderSearchDialog
                        .where(ListeningDialogDao.Properties.Dialog.like("%" + q + "%"))
                        .where(ListeningDialogDao.Properties.Published.eq(1))
                        .join(ListeningCatDialog.class, ListeningCatDialogDao.Properties.DialogId)
                        .where(ListeningCatDialogDao.Properties.CatId.eq(catId));
                queryBuilderSearchDialog.orderRaw("T.'TITLE' ASC,T.'UPDATED_AT' DESC");
                List<ListeningDialog> addedItems = queryBuilderSearchDialog.build().list();
                addedItems.removeAll(result);
                result.addAll(addedItems);
            }else{
                QueryBuilder<ListeningDialog> queryBuilderSearchDialog = dialogDao.queryBuilder();
                queryBuilderSearchDialog
                        .where(ListeningDialogDao.Properties.Dialog.like("%" + q + "%"))
                        .where(ListeningDialogDao.Properties.Published.eq(1))
                        .join(ListeningCatDialog.class, ListeningCatDialogDao.Properties.DialogId)
                        .where(ListeningCatDialogDao.Properties.CatId.eq(catId));
                queryBuilderSearchDialog.orderRaw("T.'TITLE' ASC,T.'UPDATED_AT' DESC");
                result =  queryBuilderSearchDialog.build().list();
            }
        }else{
            // Without a category, one query matches title or text, but only among liked dialogs,
            // published or not.
            queryBuilder.whereOr(
                    ListeningDialogDao.Properties.Title.like("%" + q + "%"),
                    ListeningDialogDao.Properties.Dialog.like("%" + q + "%")
            )
                    .where(ListeningDialogDao.Properties.Liked.eq(true));

            queryBuilder.orderRaw("T.'TITLE' ASC,T.'UPDATED_AT' DESC");
            result = queryBuilder.build().list();

        }

        return result;
    }

    public void syncDialogsFromServer(final FutureCallback<Boolean> onLoadDialogComplete){
        // If no category was loaded, the method returns at once and the callback is never called.
        if (cat == null)
            return;
        List<ListeningDialog> dialogs = cat.getDialogs();

        // The first dialog of the category's to-many list supplies max_date, formatted in the
        // device's default time zone; with no local dialogs the parameter is sent empty.
        String max_date = "";
        if(dialogs.size()>0){

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            max_date = sdf.format(dialogs.get(0).getUpdated_at());
        }
        // The request has the form SERVER_LISTENING_LINK/dialogs/{category id}?max_date=..., with
        // the value URL-encoded by appendQueryParameter.
        String link = Uri.parse(AppConfig.SERVER_LISTENING_LINK + "/dialogs/" + cat.getId()).buildUpon()
                .appendQueryParameter("max_date", max_date)
                .build().toString();

        Log.i(TAG, "syncDialogsFromServer: link " + link);
        Ion.with(app)
                .load(link)
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> response) {
                        // A failed request or any status other than 200 reports false and passes
                        // on the request exception, which may be null.
                        if (response == null || response.getHeaders().code() != 200) {
                            onLoadDialogComplete.onCompleted(e, false);

                            return;
                        }

                        String result = response.getResult();
                        // A null body is reported as false, like an HTTP failure.
                        if (result == null) {
                            onLoadDialogComplete.onCompleted(e, false);
                            return;
                        }

                        ListeningCatDialogDao listeningCatDialogDao = daoSession.getListeningCatDialogDao();

                        try {
                            JSONArray objs = new JSONArray(result);

                            // Categories from which each synced dialog is unlinked
                            String typeConvertedString = "";
                            int length = objs.length();
                            // Worked example: category 3 builds "1, 2, 4, 5, 17" and category 17
                            // builds "1, 2, 3, 4, 5". The list never holds the current category,
                            // so its own link survives the delete further down.
                            if( cat.getId() == 17 ){
                                typeConvertedString = "1, 2, 3, 4, 5";
                            }else{
                                Boolean hasAdd = false;
                                for( int i=1; i<=5; i++){
                                    if( i != cat.getId()){
                                        if(hasAdd){
                                            typeConvertedString += ", ";
                                        }
                                        typeConvertedString += i;
                                        hasAdd = true;
                                    }
                                }
                                typeConvertedString += ", " + 17 ;
                            }

                            // Rows are written one at a time with no enclosing transaction, so
                            // items stored before a failing one stay saved when the loop aborts.
                            for (int i = 0; i < length; i++) {
                                JSONObject obj = objs.getJSONObject(i);

                                // Upsert: an existing row is reused, so fields the reply does not
                                // set keep their stored values, such as audio length when duration
                                // is null.
                                ListeningDialog dialog = dialogDao.loadByRowId(obj.getLong("id"));

                                if (dialog == null) {
                                    dialog = new ListeningDialog();
                                }
                                dialog.setId(obj.getLong("id"));
                                dialog.setTitle(obj.getString("title"));
                                dialog.setAudio(obj.getString("audio"));
                                String dialogStr = obj.getString("dialog").replace("/\"/g", "\\\"");
                                dialog.setDialog(dialogStr);
                                dialog.setGrammars(obj.getString("grammars"));

                                String vocabularies =  obj.getString("vocabulary");
                                // Vocabulary text of 20 characters or fewer is ignored, leaving
                                // any stored vocabulary unchanged.
                                if( vocabularies!=null && vocabularies.length() > 20) {
                                    dialog.setVocabularies(vocabularies);
                                }

                                // getString returns a JSON array as its text, so an empty array,
                                // written [], fails the length test and no questions are written.
                                if(obj.getString("questions") != null && obj.getString("questions").length() > 2){
                                    dialog.setQuestions(obj.getString("question"));
                                    JSONArray objQuestions = obj.getJSONArray("questions");
                                    for(int j=0; j<objQuestions.length();j++){
                                        JSONObject objQuestion = objQuestions.getJSONObject(j);
                                        // Each question is inserted or updated by its server id;
                                        // questions no longer in the reply stay in the table.
                                        ListeningQuestion question = questionDao.loadByRowId(objQuestion.getLong("id"));
                                        boolean insert = false;
                                        if(question == null){
                                            question = new ListeningQuestion();
                                            insert = true;
                                        }
                                        question.setId(objQuestion.getLong("id"));
                                        question.setQuestion(objQuestion.getString("question"));
                                        question.setAnswers(objQuestion.getString("answers"));
                                        question.setCorrect(objQuestion.getString("correct"));
                                        if(insert){
                                            questionDao.insert(question);
                                        }else{
                                            questionDao.update(question);
                                        }
                                    }
                                }

                                dialog.setNumb_liked(obj.getInt("liked"));
                                dialog.setPublished(obj.getInt("status"));
                                // size is read only together with duration; a present duration
                                // with a missing size throws JSONException and ends the whole
                                // sync.
                                if( !obj.isNull("duration") ){
                                    dialog.setAudioLength(obj.getInt("duration"));
                                    dialog.setAudioSize(obj.getLong("size"));
                                }

                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                try {
                                    // The plain form is tried first and read in the device's
                                    // default time zone.
                                    Date dUpdate = sdf.parse(obj.getString("updated"));
                                    dialog.setUpdated_at(dUpdate);

                                } catch (ParseException pe) {
                                    // UTC, with the microseconds cut to milliseconds
                                    sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    try {
                                        // For example, a fraction of .123456 becomes .123 before
                                        // parsing. If this parse also fails, updated_at keeps its
                                        // previous value, which is null for a new dialog.
                                        Date dUpdate = sdf.parse(obj.getString("updated").replaceFirst("(\\.\\d{3})\\d*", "$1"));
                                        dialog.setUpdated_at(dUpdate);
                                    } catch (ParseException e2) {
                                        Log.e(TAG, "onCompleted: e2",e2 );
                                    }
                                }
                                // The row is looked up again by id because dialog may have been
                                // created above: a new id is inserted, otherwise the row is
                                // updated.
                                if (dialogDao.loadByRowId(obj.getLong("id")) == null) {
                                    dialogDao.insert(dialog);
                                } else {
                                    dialogDao.update(dialog);
                                }


                                try{
                                    List<ListeningCatDialog> listeningCatDialog = listeningCatDialogDao.queryBuilder()
                                            .where(ListeningCatDialogDao.Properties.CatId.eq(cat.getId()))
                                            .where(ListeningCatDialogDao.Properties.DialogId.eq(dialog.getId()))
                                            .list();
                                    // A link to this category is added only when none exists, so
                                    // repeated syncs do not duplicate it.
                                    if( listeningCatDialog.size() == 0 ){
                                        ListeningCatDialog listeningCatDialogEntity = new ListeningCatDialog();
                                        listeningCatDialogEntity.setCatId(cat.getId());
                                        listeningCatDialogEntity.setDialogId(dialog.getId());

                                        listeningCatDialogDao.insert(listeningCatDialogEntity);
                                    }

                                    // For categories 1 to 5 and 17, the dialog loses its links to
                                    // the other categories of that set; e.g. syncing category 3
                                    // deletes its rows for 1, 2, 4, 5 and 17 but keeps the one for
                                    // 3.
                                    if(cat.getId() <= 5 || cat.getId() == 17) {
                                        String deleteSQLQuery = "DELETE "
                                                + " FROM LISTENING_CAT_DIALOG"
                                                + " WHERE  "
                                                    + ListeningCatDialogDao.Properties.DialogId.columnName + " = " + dialog.getId()
                                                + " AND " + ListeningCatDialogDao.Properties.CatId.columnName + " IN (" + typeConvertedString + ")";
                                        Log.v("delete SQL", deleteSQLQuery);
                                        daoSession.getDatabase().execSQL(deleteSQLQuery);
                                    }

                                }catch(IndexOutOfBoundsException obe){}

                                // The loop stops after index 100, so at most 101 dialogs are
                                // handled per reply.
                                if( i == 100)
                                    break;
                            }

                            // An empty array reports false even though the request succeeded.
                            if (length == 0) {
                                onLoadDialogComplete.onCompleted(e, false);
                                return;
                            }
                            // resetDialogs drops the category's cached to-many list, so the next
                            // getDialogs reads the stored rows again.
                            cat.resetDialogs();
                            onLoadDialogComplete.onCompleted(e, true);

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            // Failures report null rather than false, with the exception
                            // caught here.
                            onLoadDialogComplete.onCompleted(e1, null);
                        } catch (NullPointerException e2) {
                            onLoadDialogComplete.onCompleted(e2, null);
                        } catch (Exception e3) {
                            onLoadDialogComplete.onCompleted(e3, null);
                        }

                    }
                });


    }

    public void setOrder(FutureCallback<Boolean> onCompleted){
        // Numbers the link rows 1, 2, 3 and so on in the order of the dialogs field. For example,
        // the list [D7, D2] gives D7 order 1 and D2 order 2 in this category, and
        // getPublishOrderDialogs then returns them that way.
        if(cat != null && catId > 0) {
            try {
                ListeningCatDialogDao listeningCatDialogDao = daoSession.getListeningCatDialogDao();

                int i = 1;

                for (ListeningDialog dialog : dialogs) {

                    // unique() yields null when the link is missing and throws when there are
                    // several. Either way the catch reports false, and rows numbered before that
                    // point stay updated.
                    ListeningCatDialog listeningCatDialog = listeningCatDialogDao.queryBuilder()
                            .where(ListeningCatDialogDao.Properties.CatId.eq(cat.getId()))
                            .where(ListeningCatDialogDao.Properties.DialogId.eq(dialog.getId()))
                            .unique();

                    listeningCatDialog.setOrder(i);
                    listeningCatDialogDao.update(listeningCatDialog);

                    i++;
                }

                onCompleted.onCompleted(null, true);
            } catch (Exception e) {
                onCompleted.onCompleted(e, false);
            }
        }else{
            // With no category, nothing is written and false is reported with no exception.
            onCompleted.onCompleted(null, false);
        }

    }
}
