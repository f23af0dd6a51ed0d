/*
 * Gives local repositories the Application, their own AppExecutors instance and a Room DAO that is
 * opened on demand.
 */
package uk.co.privazo.privazo.model.repository

import android.app.Application

import uk.co.privazo.privazo.model.room.AppDatabase
import uk.co.privazo.privazo.model.room.AppExecutors
import uk.co.privazo.privazo.model.room.DatabaseDao

abstract class BaseLocalRepository(val application: Application) {

    val appExecutors: AppExecutors = AppExecutors()

    /**
     * The lazy block means the database is opened only when dataDao is first read, not when the
     * repository is built.
     */
    val dataDao: DatabaseDao by lazy {
        AppDatabase.getDatabase(application).dataDao()
    }
}
