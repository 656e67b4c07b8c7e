package com.example.dnovichman.test5;

/**
 * Holds the properties and restricted areas read by DatabaseThread.
 */
class ThreadData {

    DatabasePropertiesDataType databasePropertiesDataType;
    DatabaseDataType databaseDataType;

    /**
     * Both parts are stored as given, without checks or copies, so either may be null.
     */
    ThreadData(DatabasePropertiesDataType databasePropertiesDataType, DatabaseDataType databaseDataType)
    {
        this.databasePropertiesDataType = databasePropertiesDataType;
        this.databaseDataType = databaseDataType;
    }
}
