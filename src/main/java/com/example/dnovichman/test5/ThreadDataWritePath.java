package com.example.dnovichman.test5;

/**
 * Holds the properties and restricted areas handed back by a database write.
 */
class ThreadDataWritePath {

    DatabasePropertiesDataType databasePropertiesDataType;
    DatabaseDataType databaseDataType;

    ThreadDataWritePath(DatabasePropertiesDataType databasePropertiesDataType, DatabaseDataType databaseDataType)
    {
        this.databasePropertiesDataType = databasePropertiesDataType;
        this.databaseDataType = databaseDataType;
    }
}
