package com.example.dnovichman.test5;

/**
 * Holds the properties and restricted areas handed back by a database write.
 */
class ThreadDataWritePin {

    DatabasePropertiesDataType databasePropertiesDataType;
    DatabaseDataType databaseDataType;

    ThreadDataWritePin(DatabasePropertiesDataType databasePropertiesDataType, DatabaseDataType databaseDataType)
    {
        this.databasePropertiesDataType = databasePropertiesDataType;
        this.databaseDataType = databaseDataType;
    }
}
