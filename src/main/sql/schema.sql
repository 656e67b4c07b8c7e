-- Schema of the app's online database (MySQL or MariaDB), as the app's JDBC code reads and writes it.
-- Rows are the users' data: none are inserted here.
CREATE DATABASE IF NOT EXISTS sql9270086 CHARACTER SET utf8mb4;
USE sql9270086;

-- One row per country: ';'-joined district names, "lon,lat" centres and "lon,lat,alt ..." geometries.
CREATE TABLE IF NOT EXISTS `countries` (
  `name` VARCHAR(64) NOT NULL PRIMARY KEY,
  `district_names` TEXT NOT NULL,
  `district_centres` TEXT NOT NULL,
  `district_geometries` MEDIUMTEXT NOT NULL
);

-- Land, paths and pins of each district of the default country, all with the same columns.
-- Every write sends Id 1, so Id is not a key.
CREATE TABLE IF NOT EXISTS `Sierra Leone_Western Urban_Land_Unverified` (
  `Id` INT NOT NULL,
  `Approved` INT NOT NULL DEFAULT 0,
  `Type` VARCHAR(64) NOT NULL,
  `Name` VARCHAR(255) NOT NULL,
  `Reason` TEXT NOT NULL,
  `Address_1` VARCHAR(255) NOT NULL,
  `Address_2` VARCHAR(255) NOT NULL,
  `Address_3` VARCHAR(255) NOT NULL,
  `Address_4` VARCHAR(255) NOT NULL,
  `Owner` VARCHAR(255) NOT NULL,
  `Value` INT NOT NULL DEFAULT 0,
  `Created_on` VARCHAR(32) NOT NULL,
  `Created_by` VARCHAR(255) NOT NULL,
  `Approved_on` VARCHAR(32) NOT NULL,
  `Approved_by` VARCHAR(255) NOT NULL,
  `Last_modified_on` VARCHAR(32) NOT NULL,
  `Last_modified_by` VARCHAR(255) NOT NULL,
  `Created_at` VARCHAR(64) NOT NULL,
  `Created_at_accuracy` INT NOT NULL,
  `Coordinates` MEDIUMTEXT NOT NULL,
  `File` VARCHAR(255) NOT NULL,
  `Make_public` INT NOT NULL DEFAULT 1,
  `Height` FLOAT NOT NULL DEFAULT 10
);

CREATE TABLE IF NOT EXISTS `Sierra Leone_Western Urban_Paths_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Western Urban_Pins_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Western Rural_Land_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Western Rural_Paths_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Western Rural_Pins_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Tonkolili_Land_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Tonkolili_Paths_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Tonkolili_Pins_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Koinadugu_Land_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Koinadugu_Paths_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Koinadugu_Pins_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Bombali_Land_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Bombali_Paths_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Bombali_Pins_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Port Loko_Land_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Port Loko_Paths_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Port Loko_Pins_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Kambia_Land_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Kambia_Paths_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Kambia_Pins_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Kono_Land_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Kono_Paths_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Kono_Pins_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Kenema_Land_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Kenema_Paths_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Kenema_Pins_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Kailahun_Land_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Kailahun_Paths_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Kailahun_Pins_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Bo_Land_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Bo_Paths_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Bo_Pins_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Bonthe_Land_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Bonthe_Paths_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Bonthe_Pins_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Moyamba_Land_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Moyamba_Paths_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Moyamba_Pins_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Pujehun_Land_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Pujehun_Paths_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
CREATE TABLE IF NOT EXISTS `Sierra Leone_Pujehun_Pins_Unverified` LIKE `Sierra Leone_Western Urban_Land_Unverified`;
