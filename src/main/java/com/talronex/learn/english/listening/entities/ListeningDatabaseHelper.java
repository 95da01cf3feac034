/*
 * Loads the published dialogs linked to one category through a greenDAO join on the
 * category-dialog link table, and keeps the latest result list in a field. The query is built once
 * under the object lock and reused, with fresh parameter values bound on each call through a
 * per-thread copy. Both public getters go through the shared query method and return the stored
 * list.
 */
package com.talronex.learn.english.listening.entities;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class ListeningDatabaseHelper {

    private List<ListeningDialog> dialogs;
    private Long catId = 0L;
    /**
     * Built lazily on first use and shared by every later call on this helper.
     */
    private Query<ListeningDialog> listeningCat_DialogsQuery;
    DaoSession daoSession;

    public ListeningDatabaseHelper(DaoSession daoSession,Long catId){
        this.daoSession = daoSession;
        this.catId = catId;
    }

    public List<ListeningDialog> _queryListeningCat_Dialogs(Long catId,String order) {
        synchronized (this) {
            if (listeningCat_DialogsQuery == null) {
                QueryBuilder<ListeningDialog> queryBuilder = daoSession.getListeningDialogDao().queryBuilder().where(ListeningDialogDao.Properties.Published.eq(1));
                queryBuilder.join(ListeningCatDialog.class, ListeningCatDialogDao.Properties.DialogId)
                        .where(ListeningCatDialogDao.Properties.CatId.eq(catId));
                queryBuilder.orderRaw(order);
                listeningCat_DialogsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread hands each thread its own copy, so binding parameters here does not
        // disturb other threads using the cached query.
        Query<ListeningDialog> query = listeningCat_DialogsQuery.forCurrentThread();
        // Index 0 is the Published equals 1 condition and index 1 is the joined CatId condition,
        // in the order they were added to the builder.
        query.setParameter(0, 1);
        query.setParameter(1, catId);
        return query.list();
    }

    public List<ListeningDialog> getPublishDialogs()
    {
        // The session check only runs while no list has been stored; once set, each call queries
        // again and replaces the field.
        if (dialogs == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // T is greenDAO's alias for the dialog table, so rows sort newest update first, then
            // most liked.
            List<ListeningDialog> dialogsNew = _queryListeningCat_Dialogs(catId,"T.'UPDATED_AT' DESC, T.'NUMB_LIKED' DESC");
            synchronized (this) {
                if (dialogs == null) {
                    dialogs = dialogsNew;
                }
            }

        }else
        {
            dialogs = _queryListeningCat_Dialogs(catId,"T.'UPDATED_AT' DESC, T.'NUMB_LIKED' DESC");
        }
        return dialogs;
    }


    public List<ListeningDialog> getPublishOrderDialogs()
    {
        if (dialogs == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // J1 is greenDAO's alias for the first joined table, the category-dialog link, so rows
            // follow its ORDER column ascending.
            List<ListeningDialog> dialogsNew = _queryListeningCat_Dialogs(catId,"J1.'ORDER' ASC");
            synchronized (this) {
                if (dialogs == null) {
                    dialogs = dialogsNew;
                }
            }

        }else
        {
            dialogs = _queryListeningCat_Dialogs(catId,"J1.'ORDER' ASC");
        }
        return dialogs;
    }

}
