package com.example.dnovichman.test5;

/**
 * Holds the properties and restricted areas handed back by a database write.
 */
class ThreadDataWrite {

    DatabasePropertiesDataType databasePropertiesDataType;
    DatabaseDataType databaseDataType;

    ThreadDataWrite(DatabasePropertiesDataType databasePropertiesDataType, DatabaseDataType databaseDataType)
    {
        this.databasePropertiesDataType = databasePropertiesDataType;
        this.databaseDataType = databaseDataType;
    }
}
