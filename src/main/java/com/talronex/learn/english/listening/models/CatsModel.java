/*
 * Keeps the list of published listening categories, read from the local database and refreshed
 * from the server. One shared instance holds the list. syncCatsFromServer writes categories
 * through the same DAO session that getCats reads, then clears that session so the next getCats
 * sees the stored rows.
 */
package com.talronex.learn.english.listening.models;

import com.talronex.learn.english.listening.App;
import com.talronex.learn.english.listening.AppConfig;
import com.talronex.learn.english.listening.entities.DaoSession;
import com.talronex.learn.english.listening.entities.ListeningCat;
import com.talronex.learn.english.listening.entities.ListeningCatDao;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatsModel {
    private List<ListeningCat> cats;
    private static CatsModel instance;
    DaoSession daoSession;
    ListeningCatDao catDao;
    App app;

    private CatsModel(App app){
        this.app = app;
        daoSession = app.getDaoSession();
        catDao = daoSession.getListeningCatDao();
    }

    /**
     * The first caller's app is kept; later calls return that instance and ignore their argument.
     */
    public static CatsModel getInstance(App app){
        if(instance != null) {
            return instance;
        }
        instance = new CatsModel(app);
        return instance;
    }

    /**
     * The same list object is refilled on later calls, so a caller holding it sees the new
     * contents.
     */
    public List<ListeningCat> getCats() {
        if(this.cats == null){
            this.cats = catDao.queryBuilder()
                .where(ListeningCatDao.Properties.Published.eq(1))
                .list();
        }else{
            cats.clear();
            cats.addAll(catDao.queryBuilder()
                    .where(ListeningCatDao.Properties.Published.eq(1))
                    .list());
        }
        // With 17 or more categories, the 17th (index 16) is also inserted at the front, so it
        // appears twice and the list grows by one; e.g. 20 categories return 21 entries, with the
        // old index 16 at positions 0 and 17.
        if( this.cats.size() >= 17 ){
            this.cats.add(0, this.cats.get(16));
        }
        return this.cats;
    }

    public void syncCatsFromServer(final FutureCallback<Boolean> isSyncHasData) {

        Ion.with(app)
                .load(AppConfig.SERVER_LISTENING_LINK+"/cats")
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> response) {
                        // A request exception reports false with that exception; a reply other
                        // than 200 reports false with none.
                        if (e != null) {
                            isSyncHasData.onCompleted(e, false);
                            return;
                        }

                        if (response != null && response.getHeaders().code() == 200) {
                            String result = response.getResult();

                            try {
                                JSONArray objs = new JSONArray(result);

                                int length = objs.length();
                                // Each server category is inserted or updated by id and marked
                                // published; categories missing from the reply keep their stored
                                // flag.
                                for( int i=0; i<length; i++){

                                    JSONObject obj = objs.getJSONObject(i);

                                    Long itemId = obj.getLong("id");

                                    ListeningCat category = catDao.loadByRowId(itemId);

                                    if(category == null){
                                        category = new ListeningCat();
                                    }

                                    category.setId(obj.getLong("id"));
                                    category.setTitle(obj.getString("title"));
                                    category.setPublished(1);

                                    if(catDao.loadByRowId(category.getId()) == null){
                                        catDao.insert(category);
                                    }else{
                                        catDao.update(category);
                                    }

                                }

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                // Malformed JSON reports false, but categories saved before the
                                // bad item stay written.
                                isSyncHasData.onCompleted(e1, false);
                                return;
                            }

                            // clear() empties the session's identity cache, so later loads read
                            // rows as stored rather than cached objects.
                            daoSession.clear();
                            isSyncHasData.onCompleted(null, true);
                        } else {
                            isSyncHasData.onCompleted(null, false);
                        }
                    }
                });
    }
}
