-- Sample question database, bundled as src/main/assets/db/database.db
-- Build: sqlite3 src/main/assets/db/database.db < db/database.sql

CREATE TABLE Permisos (
    ID_Permiso TEXT PRIMARY KEY,
    Nombre TEXT,
    Descripcion TEXT
);

CREATE TABLE Categorias (
    ID_Categoria INTEGER PRIMARY KEY,
    Nombre TEXT,
    Imagen TEXT,
    Descripcion TEXT,
    Permisos TEXT
);

-- Column order is the one QuizRepository.readQuestions reads (0..18).
-- Correctas: one character per answer column, '1' for a correct answer.
-- FollowUpLevel 1 marks a follow-up question; FollowUpID names the follow-up of a question (0: none).
CREATE TABLE Questions (
    ID_Pregunta INTEGER PRIMARY KEY,
    Permisos TEXT,
    Categoria INTEGER,
    Enunciado TEXT,
    Explicacion TEXT,
    Respuesta1 TEXT,
    Respuesta2 TEXT,
    Respuesta3 TEXT,
    Respuesta4 TEXT,
    Correctas TEXT,
    Imagen TEXT,
    Video TEXT,
    Diff INTEGER,
    Peso INTEGER,
    FollowUpLevel INTEGER DEFAULT 0,
    FollowUpID INTEGER DEFAULT 0,
    N_Intentos INTEGER DEFAULT 0,
    N_Aciertos INTEGER DEFAULT 0,
    Score REAL DEFAULT 0
);

CREATE TABLE StatsTestRandom (
    ID INTEGER PRIMARY KEY AUTOINCREMENT,
    Fecha DATETIME DEFAULT CURRENT_TIMESTAMP,
    Score REAL,
    Permiso TEXT,
    Aprobado INTEGER
);

INSERT INTO Permisos VALUES ('B', 'Klasse B', 'Pkw');
INSERT INTO Permisos VALUES ('A', 'Klasse A', 'Motorrad');
INSERT INTO Permisos VALUES ('B+', 'Klasse B (nur Zusatzstoff)', 'Pkw, nur die Fragen der Klasse B');

INSERT INTO Categorias VALUES (1, 'Vorfahrt', 'cat_vorfahrt.png', 'Vorfahrt und Vorrang an Kreuzungen und Einmündungen', '#*#B#A#');
INSERT INTO Categorias VALUES (2, 'Verkehrszeichen', 'cat_zeichen.png', 'Gefahr-, Vorschrift- und Richtzeichen', '#*#B#');
INSERT INTO Categorias VALUES (3, 'Geschwindigkeit und Abstand', 'cat_tempo.png', 'Höchstgeschwindigkeiten, Bremsweg und Sicherheitsabstand', '#*#B#A#');
INSERT INTO Categorias VALUES (4, 'Technik', 'cat_technik.png', 'Fahrzeugtechnik, Beladung und Ausrüstung', '#B#A#');
INSERT INTO Categorias VALUES (5, 'Umwelt und Verhalten', 'cat_umwelt.png', 'Umweltschutz und Fahrtüchtigkeit', '#*#B#');

-- Common questions (#*#)
INSERT INTO Questions VALUES (1, '#*#', 1, 'Wer hat an einer Kreuzung ohne Verkehrszeichen und ohne Ampel Vorfahrt?',
    'Ohne Regelung durch Zeichen oder Ampeln gilt „rechts vor links“.',
    'Wer von rechts kommt', 'Wer von links kommt', 'Wer geradeaus fährt', NULL, '100', NULL, NULL, 1, 5, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (2, '#*#', 1, 'Sie nähern sich dieser Kreuzung. Wie verhalten Sie sich?',
    'An unübersichtlichen Kreuzungen langsam heranfahren und bremsbereit sein.',
    'Ich fahre langsam heran und bin bremsbereit', 'Ich fahre mit gleicher Geschwindigkeit weiter', 'Ich achte auf Fahrzeuge von rechts', NULL, '101', 'kreuzung.png', NULL, 2, 4, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (3, '#*#', 1, 'Sie wollen nach links abbiegen. Wem müssen Sie Vorrang gewähren?',
    'Beim Linksabbiegen hat der entgegenkommende Verkehr Vorrang.',
    'Dem entgegenkommenden Verkehr', 'Dem nachfolgenden Verkehr', 'Niemandem', NULL, '100', NULL, NULL, 3, 5, 0, 4, 0, 0, 0);
INSERT INTO Questions VALUES (4, '#*#', 1, 'Beim Abbiegen überquert ein Fußgänger die Straße, in die Sie einbiegen. Wie verhalten Sie sich?',
    'Fußgänger, die die Straße überqueren, in die Sie abbiegen, haben Vorrang.',
    'Ich lasse den Fußgänger zuerst gehen', 'Ich fahre zügig vor ihm durch', 'Ich hupe, damit er stehen bleibt', NULL, '100', NULL, NULL, 3, 4, 1, 0, 0, 0, 0);
INSERT INTO Questions VALUES (5, '#*#', 2, 'Was bedeutet ein rundes Verkehrszeichen mit rotem Rand?',
    'Runde Zeichen mit rotem Rand sind Verbotszeichen.',
    'Ein Verbot', 'Eine Gefahrstelle', 'Einen Hinweis', NULL, '100', NULL, NULL, 1, 3, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (6, '#*#', 2, 'Welches Zeichen warnt vor einer Gefahrstelle?',
    'Gefahrzeichen sind dreieckig und haben einen roten Rand.',
    '@gefahr.png', '@verbot.png', '@hinweis.png', NULL, '100', NULL, NULL, 2, 3, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (7, '#*#', 2, 'Welche Regelung geht allen anderen vor?',
    'Weisungen von Polizeibeamten gehen Ampeln und Verkehrszeichen vor.',
    'Die Zeichen eines Polizeibeamten', 'Die Ampel', 'Die Verkehrszeichen', NULL, '100', NULL, NULL, 3, 4, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (8, '#*#', 2, 'Was bedeutet gelbes Blinklicht an einer Ampel?',
    'Gelbes Blinklicht warnt vor einer Gefahr: besondere Vorsicht.',
    'Besondere Vorsicht', 'Freie Fahrt ohne Einschränkung', 'Anhalten', NULL, '100', NULL, NULL, 1, 2, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (9, '#*#', 3, 'Sie wollen auf der Autobahn überholen. Was müssen Sie beachten?',
    'Vor dem Überholen auf den nachfolgenden Verkehr achten und rechtzeitig blinken.',
    'Ich achte auf den nachfolgenden Verkehr', 'Ich blinke rechtzeitig', 'Ich überhole rechts, wenn links frei ist', NULL, '110', 'autobahn.png', 'ueberholen.mp4', 1, 4, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (10, '#*#', 3, 'Wie schnell dürfen Sie innerhalb geschlossener Ortschaften höchstens fahren, wenn nichts anderes angeordnet ist?',
    'Innerorts gilt eine Höchstgeschwindigkeit von 50 km/h.',
    '50 km/h', '60 km/h', '70 km/h', NULL, '100', NULL, NULL, 2, 4, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (11, '#*#', 3, 'Wovon hängt der Bremsweg ab?',
    'Der Bremsweg hängt von Geschwindigkeit, Fahrbahn und Bremsen ab.',
    'Von der Geschwindigkeit', 'Vom Zustand der Fahrbahn', 'Von der Farbe des Fahrzeugs', 'Vom Zustand der Bremsen', '1101', NULL, NULL, 3, 5, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (12, '#*#', 5, 'Wie können Sie Kraftstoff sparen?',
    'Früh hochschalten und unnötiges Gewicht vermeiden senkt den Verbrauch.',
    'Früh hochschalten', 'Unnötiges Gewicht vermeiden', 'Im Stand den Motor laufen lassen', NULL, '110', NULL, NULL, 1, 2, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (13, '#*#', 5, 'Was verursacht unnötigen Lärm?',
    'Hohe Drehzahlen und lautes Türenschlagen stören Anwohner.',
    'Lautes Türenschlagen', 'Fahren mit hohen Drehzahlen', 'Gleichmäßiges Fahren', NULL, '110', NULL, NULL, 2, 3, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (14, '#*#', 5, 'Warum sollten Sie den Reifendruck regelmäßig prüfen?',
    'Zu niedriger Reifendruck erhöht den Verbrauch und verschlechtert die Fahrsicherheit.',
    'Zu niedriger Druck erhöht den Verbrauch', 'Zu niedriger Druck verschlechtert die Fahrsicherheit', 'Der Reifendruck ist ohne Bedeutung', NULL, '110', NULL, NULL, 3, 3, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (15, '#*#', 1, 'Was bedeutet das auf der Spitze stehende Dreieck mit rotem Rand?',
    'Das Zeichen „Vorfahrt gewähren“ verlangt, dem Querverkehr Vorfahrt zu lassen.',
    'Ich muss Vorfahrt gewähren', 'Ich habe Vorfahrt', 'Ich darf nicht weiterfahren', NULL, '100', NULL, NULL, 1, 3, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (16, '#*#', 3, 'Was müssen Sie bei Nebel mit einer Sichtweite unter 50 m beachten?',
    NULL,
    'Höchstens 50 km/h fahren', 'Die Nebelschlussleuchte einschalten', 'Das Fernlicht einschalten', NULL, '110', NULL, NULL, 1, 3, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (17, '#*#', 2, 'Was gilt an einem Fußgängerüberweg (Zebrastreifen)?',
    'Fußgängern muss das Überqueren ermöglicht werden.',
    'Fußgängern das Überqueren ermöglichen', 'Mit mäßiger Geschwindigkeit heranfahren', 'Fußgänger durch Hupen warnen', NULL, '110', NULL, NULL, 2, 2, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (30, '#*#', 5, 'Was kann die Fahrtüchtigkeit beeinträchtigen?',
    'Alkohol, Müdigkeit und manche Medikamente mindern die Fahrtüchtigkeit.',
    'Alkohol', 'Müdigkeit', 'Medikamente', 'Frische Luft', '1110', NULL, NULL, 3, 5, 0, 0, 0, 0, 0);

-- Class B (#B#)
INSERT INTO Questions VALUES (18, '#B#', 4, 'Wie tief muss das Reifenprofil bei einem Pkw mindestens sein?',
    'Die gesetzliche Mindestprofiltiefe beträgt 1,6 mm.',
    '1,6 mm', '1,0 mm', '0,8 mm', NULL, '100', NULL, NULL, 1, 3, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (19, '#B#', 3, 'Welche Höchstgeschwindigkeit gilt für Pkw mit Anhänger auf Autobahnen?',
    'Pkw mit Anhänger dürfen auf Autobahnen höchstens 80 km/h fahren.',
    '80 km/h', '110 km/h', '130 km/h', NULL, '100', NULL, NULL, 2, 4, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (20, '#B#', 4, 'Was müssen Sie beim Beladen eines Pkw beachten?',
    'Die zulässige Gesamtmasse darf nicht überschritten werden, und die Ladung muss gesichert sein.',
    'Die zulässige Gesamtmasse nicht überschreiten', 'Die Ladung sichern', 'Schwere Gegenstände möglichst oben verstauen', NULL, '110', NULL, NULL, 3, 5, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (21, '#B#', 1, 'Sie wollen rechts abbiegen, rechts neben Ihnen fährt ein Radfahrer geradeaus. Wer darf zuerst fahren?',
    'Der geradeaus fahrende Radfahrer hat Vorrang vor dem Abbiegenden.',
    'Der Radfahrer', 'Ich', 'Wer zuerst an der Kreuzung war', NULL, '100', NULL, NULL, 1, 4, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (22, '#B#', 5, 'Wann sollten Sie den Motor Ihres Pkw abstellen?',
    'Bei längerem Warten spart das Abstellen des Motors Kraftstoff und vermeidet Abgase.',
    'Beim Warten an einem geschlossenen Bahnübergang', 'Bei längerem Warten im Stau', 'Beim Ausparken', NULL, '110', NULL, NULL, 2, 3, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (23, '#B#', 2, 'Was bedeutet ein Zusatzzeichen mit Pkw-Symbol unter einem Verbotszeichen?',
    'Das Zusatzzeichen beschränkt das Verbot auf Pkw.',
    'Das Verbot gilt nur für Pkw', 'Das Verbot gilt nicht für Pkw', 'Pkw dürfen hier parken', NULL, '100', NULL, NULL, 3, 4, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (24, '#B#', 4, 'Wann müssen Sie die Scheinwerfer Ihres Pkw einschalten?',
    'Bei Dunkelheit und bei erheblicher Sichtbehinderung ist Abblendlicht vorgeschrieben.',
    'Bei Dunkelheit', 'Bei erheblicher Sichtbehinderung am Tag', 'Nur auf Autobahnen', NULL, '110', NULL, NULL, 2, 3, 0, 0, 0, 0, 0);

-- Class A (#A#)
INSERT INTO Questions VALUES (25, '#A#', 4, 'Was gehört zur Schutzkleidung beim Motorradfahren?',
    'Helm, Handschuhe und feste Stiefel schützen bei einem Sturz.',
    'Schutzhelm', 'Handschuhe', 'Feste Stiefel', 'Turnschuhe', '1110', NULL, NULL, 1, 3, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (26, '#A#', 3, 'Warum ist mit dem Motorrad in Kurven besondere Vorsicht nötig?',
    'Die mögliche Schräglage ist begrenzt, und bei Nässe kann das Rad wegrutschen.',
    'Die Schräglage ist begrenzt', 'Bei Nässe kann das Rad wegrutschen', 'Motorräder bremsen in Kurven besser', NULL, '110', NULL, NULL, 2, 4, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (27, '#A#', 1, 'Sie fahren mit dem Motorrad auf eine Kreuzung zu, ein Pkw will links abbiegen. Womit müssen Sie rechnen?',
    'Motorräder werden leicht übersehen, und ihre Geschwindigkeit wird oft falsch eingeschätzt.',
    'Der Fahrer übersieht mich', 'Der Fahrer schätzt meine Geschwindigkeit falsch ein', 'Der Pkw hält auf jeden Fall an', NULL, '110', NULL, NULL, 3, 5, 0, 0, 0, 0, 0);

-- Classes B and A (#B#A#)
INSERT INTO Questions VALUES (28, '#B#A#', 4, 'Was sollten Sie vor jeder Fahrt prüfen?',
    'Beleuchtung und Reifen sind für die Verkehrssicherheit wichtig.',
    'Die Beleuchtung', 'Die Reifen', 'Den Radioempfang', NULL, '110', NULL, NULL, 1, 2, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (29, '#B#A#', 3, 'Wie groß sollte der Sicherheitsabstand außerorts mindestens sein?',
    'Faustregel: Abstand in Metern gleich halber Tachowert.',
    'Halber Tachowert in Metern', 'Eine Fahrzeuglänge', '10 Meter', NULL, '100', NULL, NULL, 2, 3, 0, 0, 0, 0, 0);

-- More common questions, so that every permit has at least 30 in the free topics 1 to 3
-- (a practice session of 30 questions is shared among the enabled topics).
INSERT INTO Questions VALUES (31, '#*#', 1, 'Ein Polizeibeamter hebt den Arm. Was bedeutet das?', 'Das Armheben bedeutet „Halt vor der Kreuzung“ für alle, die auf die Kreuzung zufahren.', 'Halt vor der Kreuzung', 'Freie Fahrt', 'Nur Fußgänger dürfen gehen', NULL, '100', NULL, NULL, 1, 3, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (32, '#*#', 1, 'Wer hat an einer Einmündung mit „Vorfahrt gewähren“ Vorrang?', 'Das Zeichen „Vorfahrt gewähren“ gilt für Sie: Der Querverkehr hat Vorfahrt.', 'Der Verkehr auf der Straße, in die ich einfahre', 'Ich selbst', 'Wer zuerst ankommt', NULL, '100', NULL, NULL, 2, 4, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (33, '#*#', 1, 'Die Ampel zeigt Gelb. Wie verhalten Sie sich?', 'Bei Gelb ist vor der Kreuzung auf das nächste Zeichen zu warten, wenn das gefahrlos möglich ist.', 'Ich halte an, wenn das gefahrlos möglich ist', 'Ich beschleunige', 'Ich fahre immer weiter', NULL, '100', NULL, NULL, 1, 3, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (34, '#*#', 1, 'Ein Grünpfeil ist neben der roten Ampel angebracht. Was gilt?', 'Nach dem Anhalten darf rechts abgebogen werden, ohne andere zu behindern.', 'Ich muss zuerst anhalten', 'Ich darf ohne Halt abbiegen', 'Ich darf nach Anhalten rechts abbiegen', NULL, '101', NULL, NULL, 3, 4, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (35, '#*#', 1, 'Ein Bus mit eingeschaltetem Warnblinklicht hält an einer Haltestelle. Was ist richtig?', 'Vorbeifahren nur mit Schrittgeschwindigkeit und ohne Gefährdung der Fahrgäste.', 'Schrittgeschwindigkeit beim Vorbeifahren', 'Normal weiterfahren', NULL, NULL, '10', NULL, NULL, 2, 3, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (36, '#*#', 2, 'Was bedeutet ein dreieckiges Zeichen mit rotem Rand?', 'Dreieckige Zeichen mit rotem Rand sind Gefahrzeichen.', 'Eine Gefahrstelle', 'Ein Verbot', 'Eine Richtung', NULL, '100', NULL, NULL, 1, 2, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (37, '#*#', 2, 'Was bedeutet ein blaues rundes Zeichen?', 'Blaue runde Zeichen sind Gebotszeichen.', 'Ein Gebot', 'Ein Verbot', 'Einen Parkplatz', NULL, '100', NULL, NULL, 1, 2, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (38, '#*#', 2, 'Was gilt beim Zeichen „Halt. Vorfahrt gewähren.“?', 'An der Haltlinie ist immer anzuhalten und Vorfahrt zu gewähren.', 'Ich muss anhalten', 'Ich muss Vorfahrt gewähren', 'Ich darf langsam durchrollen', NULL, '110', NULL, NULL, 2, 4, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (39, '#*#', 2, 'Wo gilt ein Verkehrszeichen, das an einer Baustelle steht?', 'Es gilt, bis es aufgehoben wird oder die Baustelle endet.', 'Bis zum Ende der Baustelle oder bis zur Aufhebung', 'Nur am Zeichen selbst', NULL, NULL, '10', NULL, NULL, 3, 3, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (40, '#*#', 2, 'Was bedeutet eine durchgezogene Linie auf der Fahrbahn?', 'Die Fahrstreifenbegrenzung darf nicht überfahren werden.', 'Ich darf sie nicht überfahren', 'Ich darf sie zum Überholen überfahren', 'Ich darf auf ihr halten', NULL, '100', NULL, NULL, 2, 3, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (41, '#*#', 3, 'Wie groß soll der Abstand zum Vorausfahrenden außerorts mindestens sein?', 'Als Faustregel gilt der halbe Tachowert in Metern.', 'Halber Tachowert in Metern', 'Ein Viertel des Tachowerts', 'Zwei Fahrzeuglängen', NULL, '100', NULL, NULL, 1, 3, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (42, '#*#', 3, 'Wie schnell dürfen Sie innerorts höchstens fahren, wenn nichts anderes angeordnet ist?', 'Innerorts gilt für alle Kraftfahrzeuge 50 km/h.', '50 km/h', '60 km/h', '70 km/h', NULL, '100', NULL, NULL, 1, 2, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (43, '#*#', 3, 'Wovon hängt der Bremsweg ab?', 'Geschwindigkeit, Fahrbahn und Bremsen bestimmen den Bremsweg.', 'Von der Geschwindigkeit', 'Vom Zustand der Fahrbahn', 'Von der Farbe des Fahrzeugs', NULL, '110', NULL, NULL, 2, 4, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (44, '#*#', 3, 'Bei Nebel beträgt die Sicht weniger als 50 m. Wie schnell dürfen Sie höchstens fahren?', 'Bei Sicht unter 50 m gilt höchstens 50 km/h.', '50 km/h', '80 km/h', '100 km/h', NULL, '100', NULL, NULL, 3, 5, 0, 0, 0, 0, 0);
INSERT INTO Questions VALUES (45, '#*#', 3, 'Wann müssen Sie Ihre Geschwindigkeit verringern?', 'Die Geschwindigkeit ist den Sicht-, Straßen- und Verkehrsverhältnissen anzupassen.', 'Bei schlechter Sicht', 'Bei Glätte', 'Bei freier Straße', NULL, '110', NULL, NULL, 2, 3, 0, 0, 0, 0, 0);
