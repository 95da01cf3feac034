package com.talronex.learn.english.listening.entities;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The DAOs of one session, sharing its identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig grammarCatDaoConfig;
    private final DaoConfig grammarCatLessonDaoConfig;
    private final DaoConfig grammarLessonDaoConfig;
    private final DaoConfig listeningCatDaoConfig;
    private final DaoConfig listeningCatDialogDaoConfig;
    private final DaoConfig listeningDialogDaoConfig;
    private final DaoConfig listeningQuestionDaoConfig;
    private final DaoConfig picVocCatDaoConfig;
    private final DaoConfig picVocCatVocDaoConfig;
    private final DaoConfig picVocVocDaoConfig;
    private final DaoConfig idiomCatDaoConfig;
    private final DaoConfig idiomCatIdiomDaoConfig;
    private final DaoConfig idiomDaoConfig;

    private final GrammarCatDao grammarCatDao;
    private final GrammarCatLessonDao grammarCatLessonDao;
    private final GrammarLessonDao grammarLessonDao;
    private final ListeningCatDao listeningCatDao;
    private final ListeningCatDialogDao listeningCatDialogDao;
    private final ListeningDialogDao listeningDialogDao;
    private final ListeningQuestionDao listeningQuestionDao;
    private final PicVocCatDao picVocCatDao;
    private final PicVocCatVocDao picVocCatVocDao;
    private final PicVocVocDao picVocVocDao;
    private final IdiomCatDao idiomCatDao;
    private final IdiomCatIdiomDao idiomCatIdiomDao;
    private final IdiomDao idiomDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        grammarCatDaoConfig = daoConfigMap.get(GrammarCatDao.class).clone();
        grammarCatDaoConfig.initIdentityScope(type);

        grammarCatLessonDaoConfig = daoConfigMap.get(GrammarCatLessonDao.class).clone();
        grammarCatLessonDaoConfig.initIdentityScope(type);

        grammarLessonDaoConfig = daoConfigMap.get(GrammarLessonDao.class).clone();
        grammarLessonDaoConfig.initIdentityScope(type);

        listeningCatDaoConfig = daoConfigMap.get(ListeningCatDao.class).clone();
        listeningCatDaoConfig.initIdentityScope(type);

        listeningCatDialogDaoConfig = daoConfigMap.get(ListeningCatDialogDao.class).clone();
        listeningCatDialogDaoConfig.initIdentityScope(type);

        listeningDialogDaoConfig = daoConfigMap.get(ListeningDialogDao.class).clone();
        listeningDialogDaoConfig.initIdentityScope(type);

        listeningQuestionDaoConfig = daoConfigMap.get(ListeningQuestionDao.class).clone();
        listeningQuestionDaoConfig.initIdentityScope(type);

        picVocCatDaoConfig = daoConfigMap.get(PicVocCatDao.class).clone();
        picVocCatDaoConfig.initIdentityScope(type);

        picVocCatVocDaoConfig = daoConfigMap.get(PicVocCatVocDao.class).clone();
        picVocCatVocDaoConfig.initIdentityScope(type);

        picVocVocDaoConfig = daoConfigMap.get(PicVocVocDao.class).clone();
        picVocVocDaoConfig.initIdentityScope(type);

        idiomCatDaoConfig = daoConfigMap.get(IdiomCatDao.class).clone();
        idiomCatDaoConfig.initIdentityScope(type);

        idiomCatIdiomDaoConfig = daoConfigMap.get(IdiomCatIdiomDao.class).clone();
        idiomCatIdiomDaoConfig.initIdentityScope(type);

        idiomDaoConfig = daoConfigMap.get(IdiomDao.class).clone();
        idiomDaoConfig.initIdentityScope(type);

        grammarCatDao = new GrammarCatDao(grammarCatDaoConfig, this);
        grammarCatLessonDao = new GrammarCatLessonDao(grammarCatLessonDaoConfig, this);
        grammarLessonDao = new GrammarLessonDao(grammarLessonDaoConfig, this);
        listeningCatDao = new ListeningCatDao(listeningCatDaoConfig, this);
        listeningCatDialogDao = new ListeningCatDialogDao(listeningCatDialogDaoConfig, this);
        listeningDialogDao = new ListeningDialogDao(listeningDialogDaoConfig, this);
        listeningQuestionDao = new ListeningQuestionDao(listeningQuestionDaoConfig, this);
        picVocCatDao = new PicVocCatDao(picVocCatDaoConfig, this);
        picVocCatVocDao = new PicVocCatVocDao(picVocCatVocDaoConfig, this);
        picVocVocDao = new PicVocVocDao(picVocVocDaoConfig, this);
        idiomCatDao = new IdiomCatDao(idiomCatDaoConfig, this);
        idiomCatIdiomDao = new IdiomCatIdiomDao(idiomCatIdiomDaoConfig, this);
        idiomDao = new IdiomDao(idiomDaoConfig, this);

        registerDao(GrammarCat.class, grammarCatDao);
        registerDao(GrammarCatLesson.class, grammarCatLessonDao);
        registerDao(GrammarLesson.class, grammarLessonDao);
        registerDao(ListeningCat.class, listeningCatDao);
        registerDao(ListeningCatDialog.class, listeningCatDialogDao);
        registerDao(ListeningDialog.class, listeningDialogDao);
        registerDao(ListeningQuestion.class, listeningQuestionDao);
        registerDao(PicVocCat.class, picVocCatDao);
        registerDao(PicVocCatVoc.class, picVocCatVocDao);
        registerDao(PicVocVoc.class, picVocVocDao);
        registerDao(IdiomCat.class, idiomCatDao);
        registerDao(IdiomCatIdiom.class, idiomCatIdiomDao);
        registerDao(Idiom.class, idiomDao);
    }

    public void clear() {
        grammarCatDaoConfig.clearIdentityScope();
        grammarCatLessonDaoConfig.clearIdentityScope();
        grammarLessonDaoConfig.clearIdentityScope();
        listeningCatDaoConfig.clearIdentityScope();
        listeningCatDialogDaoConfig.clearIdentityScope();
        listeningDialogDaoConfig.clearIdentityScope();
        listeningQuestionDaoConfig.clearIdentityScope();
        picVocCatDaoConfig.clearIdentityScope();
        picVocCatVocDaoConfig.clearIdentityScope();
        picVocVocDaoConfig.clearIdentityScope();
        idiomCatDaoConfig.clearIdentityScope();
        idiomCatIdiomDaoConfig.clearIdentityScope();
        idiomDaoConfig.clearIdentityScope();
    }

    public GrammarCatDao getGrammarCatDao() {
        return grammarCatDao;
    }

    public GrammarCatLessonDao getGrammarCatLessonDao() {
        return grammarCatLessonDao;
    }

    public GrammarLessonDao getGrammarLessonDao() {
        return grammarLessonDao;
    }

    public ListeningCatDao getListeningCatDao() {
        return listeningCatDao;
    }

    public ListeningCatDialogDao getListeningCatDialogDao() {
        return listeningCatDialogDao;
    }

    public ListeningDialogDao getListeningDialogDao() {
        return listeningDialogDao;
    }

    public ListeningQuestionDao getListeningQuestionDao() {
        return listeningQuestionDao;
    }

    public PicVocCatDao getPicVocCatDao() {
        return picVocCatDao;
    }

    public PicVocCatVocDao getPicVocCatVocDao() {
        return picVocCatVocDao;
    }

    public PicVocVocDao getPicVocVocDao() {
        return picVocVocDao;
    }

    public IdiomCatDao getIdiomCatDao() {
        return idiomCatDao;
    }

    public IdiomCatIdiomDao getIdiomCatIdiomDao() {
        return idiomCatIdiomDao;
    }

    public IdiomDao getIdiomDao() {
        return idiomDao;
    }

}
