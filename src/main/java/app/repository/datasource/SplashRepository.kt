/*
 * Takes a remote data source at construction and declares no members.
 */
package app.repository.datasource

import app.repository.datasource.remote.RemoteDataSource

class SplashRepository(splashDataSource: RemoteDataSource) {

}
