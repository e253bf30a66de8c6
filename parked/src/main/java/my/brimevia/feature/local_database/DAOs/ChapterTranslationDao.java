package my.brimevia.feature.local_database.DAOs;

/**
 * Declares no methods; its members come only from what extends or implements it.
 */
public interface ChapterTranslationDao {

}
