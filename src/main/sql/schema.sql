-- Schema of the game's online database (MariaDB). Safe to load again: nothing is dropped and the
-- general values already present are kept.

-- One row per device. The saved data mirrors what the local save managers keep; the purchases
-- are strings of '0'/'1', one character per slot (slot 0 is always owned).
CREATE TABLE IF NOT EXISTS users (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	device_id VARCHAR(64) NOT NULL UNIQUE,
	name VARCHAR(100) NOT NULL UNIQUE,
	lvl INT NOT NULL DEFAULT 1,
	xp INT NOT NULL DEFAULT 0,
	diamonds INT NOT NULL DEFAULT 0,
	old_coins_collected INT NOT NULL DEFAULT 0,
	old_diamonds_collected INT NOT NULL DEFAULT 0,
	old_crazy_saw_dodges INT NOT NULL DEFAULT 0,
	old_arrow_dodges INT NOT NULL DEFAULT 0,
	old_power_ups_collected INT NOT NULL DEFAULT 0,
	selected_char INT NOT NULL DEFAULT 0,
	selected_bg INT NOT NULL DEFAULT 0,
	selected_bonus INT NOT NULL DEFAULT 0,
	high_score_easy INT NOT NULL DEFAULT 0,
	high_score_normal INT NOT NULL DEFAULT 0,
	high_score_hard INT NOT NULL DEFAULT 0,
	vibrate BOOLEAN NOT NULL DEFAULT TRUE,
	sound BOOLEAN NOT NULL DEFAULT TRUE,
	purchased VARCHAR(10) NOT NULL DEFAULT '1000000000',
	purchased_bonuses VARCHAR(8) NOT NULL DEFAULT '10000000',
	num_of_games INT NOT NULL DEFAULT 0,
	average_score INT NOT NULL DEFAULT 0
);

-- One row per score sent. mode is a GameModeEnum ordinal; name and level are the user's at the
-- time the score was sent.
CREATE TABLE IF NOT EXISTS scores (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	user_id INT NOT NULL,
	mode INT NOT NULL,
	name VARCHAR(100) NOT NULL,
	level INT NOT NULL,
	score INT NOT NULL,
	INDEX (user_id, mode),
	FOREIGN KEY (user_id) REFERENCES users (id)
);

-- General settings read by name, e.g. the privacy policy link.
CREATE TABLE IF NOT EXISTS general (
	name VARCHAR(64) NOT NULL PRIMARY KEY,
	value VARCHAR(1000)
);

INSERT IGNORE INTO general (name, value) VALUES ('PrivacyPolicyURL', 'https://zaldanex.example/privacy-policy');
