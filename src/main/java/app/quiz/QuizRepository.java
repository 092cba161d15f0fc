/*
 * Static data layer of the quiz. It opens one shared SQL Database lazily, then builds filters on a
 * single reused Query object to load permits, categories, questions and test statistics, and
 * writes answer results back. Most queries match the Permisos column against '#code#' patterns,
 * adding the shared '#*#' questions unless the permit is specific. readQuestions turns question
 * rows into Question objects with shuffled answers, and the test builders mix random picks by
 * difficulty with follow-up chains into AppConfig.questions. Because getQuery returns the same
 * object every time, each query must be run and its cursor closed before the next one is prepared.
 */
package app.quiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bridemex.drivingtest.AppConfig;
import com.bridemex.drivingtest.BaseActivity;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

import app.quiz2.AdConfig;
import app.quiz2.AdPolicy;
import app.quiz2.Constants;

public abstract class QuizRepository {

    // Cache fields. Avoid being allocated on every query
    static Query cachedQuery = null;

    /**
     * Seeded from the clock once per process and used by shuffle to order answers.
     */
    private static Random random = new Random(System.currentTimeMillis());
    /**
     * Created lazily by openDatabase and cleared by closeDatabase; every database method here goes
     * through it.
     */
    public static Database currentDatabase;

    /**
     * Each helper prefixes a fixed folder, e.g. getImagePath("a.png") yields "db/images/a.png".
     */
    public static String getDbPath(String item) {
        return "db/" + item;
    }
    public static String getDocPath(String item) {
        return "doc/" + item;
    }
    public static String getImagePath(String item) {
        return "db/images/" + item;
    }
    public static String getResponseImagePath(String item) {
        return "db/images/resp/" + item;
    }
    public static String getVideoPath(String item) {
        return "db/videos/" + item;
    }

    // Borra la base de datos local cuando cambia su versión
    private static void migrateDatabase() {
        // A missing key reads as 0, so a first run also takes the delete branch, where delete just
        // returns false if no file exists.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        int version = sharedPreferences.getInt("database_version_key", 0);
        if (version != 1) {
            File file = new File( Database.path + Database.name);
            if (file.delete()) {
                Log.d("BBDD","Old database deleted.");
            }
            // The version is stored whether or not the delete succeeded, so the deletion is tried
            // only until the value is first recorded.
            sharedPreferences.edit().putInt("database_version_key", 1).apply();
        }
    }
    public static Database openDatabase(){
        if (currentDatabase == null) {
            Context context = getContext();
            // Database.name and path are static and must be set before migrateDatabase builds the
            // file path and before the Database is constructed.
            Database.name = "database.db";
            Database.path = context.getFilesDir().getPath() + "/databases/";
            // Migration runs before the Database object exists, so the old file is gone by the
            // time it is opened.
            migrateDatabase();
            currentDatabase = new Database(context, 1);
            // An open failure is only logged; the instance stays cached and is returned, and later
            // calls do not retry the open.
            if (currentDatabase.open(context)) {
                Log.d("BBDD", "OPEN OK");
            } else {
                Log.d("BBDD", "OPEN ERROR");
            }
        }
        return currentDatabase;
    }

    public static void closeDatabase() {
        // Goes through openDatabase, so with no database open this first opens one and then closes
        // it.
        Database dbc = openDatabase();
        dbc.close();
        dbc.release();
        // Clearing the reference lets the next openDatabase build and open a new instance.
        currentDatabase = null;
    }

    public static final int[] questionCounts = {10, 20, 30};

    // Pares de identificador de categoría y peso
    private static final int[] categoryWeights = {
            1,      4,
            2,      2,
            3,      1,
            4,      1,
            5,      2,
            6,      1,
            7,      2,
            8,      1,
            9,      1,
            10,     1,
            12,     2,
            13,     1,
            14,     1,
            0,      0
    };

    /**
     * Sets questionCount and its label on each Category whose id appears in the grouped result;
     * categories with no row keep whatever count they had.
     */
    static void updateCategoryCounts(String permitId, ArrayList categories) {
        Database database = openDatabase();
        // Two result columns, category id and its question count, with one row per category in
        // ascending id order.
        Query query = getQuery(100, "Questions", 2);
        query.fields[0].setColumn("Categoria");
        query.fields[1].setColumn("COUNT(*)");
        if (AppConfig.isSpecificPermit(permitId)) {
            // A specific permit matches only its own code, while any other id also matches rows
            // tagged with the shared marker, e.g. id B gives "Permisos LIKE '%#B#%' OR Permisos
            // LIKE '%#*#%'".
            query.where = String.format("Permisos LIKE '%%#%s#%%'", AppConfig.permitCode(permitId));
        } else {
            query.where = String.format("Permisos LIKE '%%#%s#%%' OR Permisos LIKE '%%#*#%%'", permitId);
        }
        query.groupBy = "Categoria";
        query.orderBy = "Categoria";

        // The do-while reads the current row before calling moveToNext, so a true result is taken
        // to mean a first row is ready.
        if (database.query(query) == true)  {
            do {
                int categoryId = database.getInt(0);
                int questionCount = database.getInt(1);
                Category category = null;

                // Linear search from the end; when nothing matches, the loop ends holding element
                // 0, which is why the id is checked again below.
                for (int i= categories.size() - 1; i >= 0; i--) {
                    category = (Category)categories.get(i);
                    if (category.id == categoryId) {
                        break;
                    }
                }

                if (category != null && category.id == categoryId) {
                    category.questionCount = questionCount;
                    category.questionCountLabel = String.valueOf(questionCount);
                }
            } while (database.moveToNext());
        }

        // Runs whether or not the query returned rows.
        database.closeCursor(query);
    }

    /**
     * Passes includeEmpty false, so the free-version category cap applies.
     */
    public static ArrayList loadCategoryList(String permitId) {
        return loadCategories(permitId, false);
    }

    /**
     * Returns the permit's categories that have at least one question, with counts filled in, or
     * null when the category query returns false.
     */
    public static ArrayList loadCategories(String permitId, boolean includeEmpty) {
        // Computed before permitId is replaced by its code, because the check needs the original
        // id.
        boolean wildcardPermit = !AppConfig.isSpecificPermit(permitId);
        permitId = AppConfig.permitCode(permitId);

        // Categories that have assigned questions for the given permit
        Database db = openDatabase();
        ArrayList topics = new ArrayList();
        // Reads all columns; the loop below takes id, name, image path and description from
        // columns 0 to 3.
        Query q = getQuery(100, "Categorias", 1);
        q.fields[0].setColumn("*");
        q.orderBy = "ID_Categoria";

        StringBuilder where = new StringBuilder();
        where.append(String.format("(Permisos LIKE '%%#%s#%%'", permitId));
        // Non-specific permits also match categories tagged with the shared '#*#' marker.
        if (wildcardPermit) {
            where.append("OR Permisos LIKE '%%#*#%%'");
        }
        where.append(')');
        // Categories are capped at AdConfig.getNumCatsFree() except in version 1 or when
        // includeEmpty is set.
        if (!includeEmpty && AppConfig.getProStatus() != 1) {
            where.append(String.format(Locale.ENGLISH," AND ID_Categoria <= %d", AdConfig.getNumCatsFree()));
        }
        q.where = where.toString();

        if (db.query(q) == true)  {
            do {
                Category category = new Category();
                category.id = db.getInt(0);
                category.name = db.getString(1);
                category.imagePath = db.getString(2);
                category.description = db.getString(3);
                topics.add(category);
            } while (db.moveToNext());

            // The cursor is closed before updateCategoryCounts because that call reuses the same
            // cached Query; permitId now holds the bare code, so '+' is appended back for a
            // specific permit before the call.
            db.closeCursor(q);

            // For each category, query the number of questions assigned to it
            updateCategoryCounts(wildcardPermit ? permitId : permitId + "+", topics);

            // Delete empty category-topics
            for (int n = topics.size()-1; n >= 0; --n) {
                // Walks backwards so remove(n) does not shift the entries still to be checked.
                Category category = (Category)topics.get(n);
                if (category.questionCount == 0) {
                    topics.remove(n);
                }
            }
        } else {
            // A failed category query yields null rather than an empty list, so callers must check
            // for null.
            topics = null;
        }

        return topics;
    }

    /** Actualiza el porcentaje de acierto de cada categoría para el permiso seleccionado */
    public static void updateCategoryScores(String permitId, ArrayList categories) {
        // Must run after the counts are filled, because each score divides the summed per-question
        // Score by category.questionCount.
        Database db = openDatabase();
        Query q = getQuery(100, "Questions", 2);
        q.fields[0].setColumn("Categoria");
        // Each stored Score is correctAttempts divided by attempts as written by evaluate, so a
        // category's sum lies between 0 and its question count.
        q.fields[1].setColumn("SUM( Score )");
        if (AppConfig.isSpecificPermit(permitId)) {
            q.where = String.format("Permisos LIKE '%%#%s#%%'", AppConfig.permitCode(permitId));
        } else {
            q.where = String.format("Permisos LIKE '%%#%s#%%' OR Permisos LIKE '%%#*#%%'", permitId);
        }
        q.groupBy = "Categoria";
        q.orderBy = "Categoria";

        if (db.query(q) == true)  {
            do {
                int categoryId = db.getInt(0);
                float scoreSum = db.getFloat(1);
                Category category = null;

                for (int i=categories.size()-1; i >= 0; --i) {
                    category = (Category)categories.get(i);
                    if (category.id == categoryId) {
                        break;
                    }
                }

                if (category != null && category.id == categoryId) {
                    // E.g. a Score sum of 3.5 over 7 questions gives 50 and the label "50%".
                    category.score = scoreSum / category.questionCount * 100f;
                    category.scoreLabel = Math.round(category.score) + "%";
                }
            } while (db.moveToNext());
        }
        db.closeCursor(q);
    }

    public static InputStream openStream(String path) {
        return AppConfig.openStream(getImagePath(path));
    }

    public static Bitmap getBitmap(String path) {
        return AppConfig.loadBitmap(getImagePath(path));
    }

    /**
     * Unlike getBitmap, this loads from the response-image folder db/images/resp/.
     */
    public static Bitmap getImage(String path) {
        return AppConfig.loadBitmap(getResponseImagePath(path));
    }

    /** Obtiene las preguntas de una categoría */
    public static void loadCategoryTest(Category category, int correctFilter, ArrayList questionCollection) {
        // Uses the current AppConfig.permission with no count limit and order mode 0, so questions
        // come back weakest Score first.
        loadQuestions(AppConfig.permission, category, null, 0, 0, questionCollection, correctFilter);
    }

    public static ArrayList getUnavailableList() {
        return null;
    }

    // queryId: 100 consulta, 101 actualización, 102 inserción
    static Query getQuery(int queryId, String table, int operation) {
        // One Query with six fields is created once and handed out on every call; only the header
        // values are reset, so fields[] keep their previous settings and each caller sets the
        // fields it relies on.
        if (cachedQuery == null) {
            cachedQuery = new Query();
            for (int i=0; i < 6; ++i) {
                cachedQuery.fields[i] = new QueryField();
            }
        }
        cachedQuery.queryId = queryId;
        cachedQuery.table = table;
        cachedQuery.operation = operation;
        cachedQuery.orderBy = null;
        cachedQuery.groupBy = null;
        cachedQuery.where = null;

        return cachedQuery;
    }

    // Persistencia de las preguntas y respuestas
    public static void readQuestions(Database db, ArrayList questions) {

        // Expects a cursor already on its first row; each row becomes a Question appended to
        // questions, and nothing is appended when the count is 0.
        if (db.getCount() == 0) return;
        do {
            Question question = new Question();
            // Questions column layout: 0 id, 1 permits, 2 category, 3 statement, 4 explanation,
            // 5-8 answers, 9 correct flags, 10 image, 11 video, 12 difficulty, 13 weight, 14 rank,
            // 15 follow-up id, 16 attempts, 17 correct attempts, 18 score.
            question.id = db.getInt(0);
            question.permits = db.getString(1);
            question.category = db.getInt(2);
            question.statement = db.getString(3);
            question.explanation = db.getString(4);
            question.imagePath = db.getString(10);
            question.videoPath = db.getString(11);
            question.difficulty = db.getInt(12);
            question.weight = db.getInt(13);
            question.rank = db.getInt(14);
            question.followUpId = db.getInt(15);
            question.attempts = db.getInt(16);
            question.correctAttempts = db.getInt(17);
            question.score = db.getFloat(18);
            question.answered = false;
            // One character per answer column, where '1' at index i marks answer i as correct,
            // e.g. "0110" marks the second and third; a character is needed at the index of each
            // non-null answer column.
            String correctBits = db.getString(9);

            question.answers = new ArrayList();
            question.correctAnswerCount = 0;
            // Hasta cuatro respuestas en las columnas 5 a 8
            for (int i=0; i < 4; ++i) {
                // Null answer columns are skipped, so a question can end up with fewer than four
                // answers.
                if (db.getString(5+i) == null)  continue;
                Answer answer = new Answer();
                answer.text = db.getString(5 + i);
                answer.text = answer.text.trim();

                if (correctBits.charAt(i) == '1') {
                    answer.correct = true;
                    question.correctAnswerCount++;
                } else {
                    answer.correct = false;
                }
                answer.selected = false;
                question.answers.add(answer);
            }
            // A '^' in the first answer's text marks a typed-answer question, which evaluate
            // checks through textMatches instead of selections; at least one answer must exist
            // here.
            question.hasTextMatches = ((Answer)question.answers.get(0)).text.indexOf('^') != -1;

            if (question.hasTextMatches) question.textMatches = new ArrayList();
            // shuffle empties the list it is given and returns a new one, so the result must be
            // reassigned; each Answer keeps its correct flag as it moves.
            question.answers = shuffle(question.answers);
            questions.add(question);
        } while (db.moveToNext() == true);
    }

    /**
     * Counts the permit's StatsTestRandom rows, e.g. 4 stored tests with 3 passed give total 4,
     * passedCount 3 and percent 75.
     */
    public static TestStats loadStats(String permitId) {
        TestStats testStats = new TestStats();
        testStats.entries = new ArrayList();

        Database db = openDatabase();
        Query query = getQuery(100, "StatsTestRandom", 1);
        query.fields[0].setColumn("*");
        // Matches the exact permit id string that saveStats stored.
        query.where = String.format("Permiso=='%s'", permitId);

        if (db.query(query) && db.getCount() > 0) {
            int testCount = 0;
            int passCount = 0;
            do {
                StatsEntry statsEntry = new StatsEntry();
                // Columns 0, 2 and 4 hold the test id, score and pass flag; any nonzero pass value
                // counts as passed.
                statsEntry.testId = db.getInt(0);
                statsEntry.score = db.getFloat(2);
                statsEntry.passed = db.getInt(4) == 0 ? false : true;
                testStats.entries.add(statsEntry);
                testCount++;
                if (statsEntry.passed == true) {
                    passCount ++;
                }
            } while (db.moveToNext() == true);

            db.closeCursor(query);
            testStats.total = testCount;
            testStats.passedCount = passCount;
            if (testStats.total > 0) {
                testStats.percent = (float)testStats.passedCount / testStats.total * 100f;
            } else {
                testStats.percent = 0;
            }
        } else {
            testStats.total = 0;
            testStats.passedCount = 0;
            testStats.percent = 0;
        }

        return testStats;
    }

    /** Añade a continuación de cada pregunta sus preguntas asociadas */
    public static ArrayList addFollowUps(ArrayList questions) {
        // Builds a new list where each input question is directly followed by its chain of
        // follow-ups, e.g. A with follow-up B, whose follow-up is C, becomes A, B, C.
        ArrayList testQuestions = new ArrayList();
        Database db = openDatabase();
        Query query = getQuery(100, "Questions", 1);
        query.fields[0].setColumn("*");

        for (Iterator questionsIterator = questions.iterator(); questionsIterator.hasNext(); ) {
            Question question = (Question)questionsIterator.next();
            testQuestions.add(question);
            // After readQuestions appends the follow-up, that last element becomes current, so the
            // loop walks the chain until a followUpId is 0.
            while (question.followUpId != 0) {
                // Locale.ENGLISH keeps the %d digits ASCII whatever the device locale is.
                query.where = String.format(Locale.ENGLISH,"ID_Pregunta==%d", question.followUpId);
                if (db.query(query) == true) {
                    readQuestions(db, testQuestions);
                }
                db.closeCursor(query);
                question = (Question)testQuestions.get(testQuestions.size()-1);
            }
        }
        return testQuestions;
    }

    /** Reparte el número de preguntas entre las categorías activas y las carga en la lista de preguntas */
    public static void loadTestSession(ArrayList categories, String permitId, int count, boolean append) {
        // Grows without bound and is taken modulo the list size, so picks cycle through the
        // categories.
        int currentCategoryIndex = 0;

        // Vaciar la selección de preguntas anterior a cada categoría
        for (int i=0; i < categories.size(); ++i) {
            Category category = (Category)categories.get(i);
            category.selectedCount = 0;
        }

        // Reparto cíclico de las preguntas entre las categorías activas
        // A whole round with no enabled category that has questions left ends it early.
        for (int i=0, idle=0; i < count && idle < categories.size(); ) {
            // E.g. count 5 over A (enabled, 2 questions), B (enabled, 10) and C (disabled): picks
            // go A, B, A, B, B, skipping C and the full A, which leaves A with 2 and B with 3.
            Category category = (Category)categories.get(currentCategoryIndex % categories.size());
            // A category takes a pick only while it is enabled and still below its questionCount.
            if (category.enabled && category.selectedCount < category.questionCount) {
                category.selectedCount++;
                ++i;
                idle = 0;
            } else {
                idle++;
            }
            currentCategoryIndex++;
        }

        ArrayList questions = AppConfig.questions;
        // Without append, the shared session list is emptied or created; with append, new
        // questions go after the existing ones.
        if (!append) {
            if (questions != null) {
                questions.clear();
            } else {
                AppConfig.questions = new ArrayList();
            }
        }

        for (int i=0; i < categories.size(); ++i) {
            Category category = (Category)categories.get(i);
            if (category.selectedCount > 0) {
                // Each category adds up to selectedCount questions to AppConfig.questions in the
                // order mode chosen by AdPolicy; correctFilter 0 adds no attempt filter.
                loadQuestions(permitId, category, null, category.selectedCount,
                        AdPolicy.getInstance(getContext()).getOrderBy(), AppConfig.questions, 0);
            }
        }
    }

    /**
     * Returns up to count random questions of one difficulty whose Permisos contains '#permitId#';
     * the id is used as given, so "*" selects the shared questions.
     */
    public static ArrayList loadRandomQuestions(String permitId, int difficulty, int count) {
        ArrayList questions = new ArrayList();

        Database db = openDatabase();
        Query query = getQuery(100, "Questions", 1);
        query.fields[0].setColumn("*");
        // Only rows with FollowUpLevel 0 are picked.
        query.where = String.format(Locale.ENGLISH,"Permisos LIKE '%%#%s#%%' AND Diff==%d AND FollowUpLevel==0", permitId, difficulty);
        // The limit is carried in the ORDER BY text, giving e.g. "RANDOM() LIMIT 9".
        query.orderBy = String.format(Locale.ENGLISH,"RANDOM() LIMIT %d", count);

        if (db.query(query) == true) {
            readQuestions(db, questions);
        }
        db.closeCursor(query);

        return questions;
    }

    /**
     * Construye un examen aleatorio con las preguntas comunes a todos los permisos
     **/
    public static ArrayList buildRandomTest() {
        // Takes up to 9, 6 and 5 shared questions of difficulty 1, 2 and 3, at most 20 before
        // follow-ups are inserted.
        ArrayList questions = new ArrayList();

        // Buscar las preguntas aleatoriamente
        questions.addAll(loadRandomQuestions("*", 1, 9));
        questions.addAll(loadRandomQuestions("*", 2, 6));
        questions.addAll(loadRandomQuestions("*", 3, 5));

        // Se añaden las preguntas ligadas
        return addFollowUps(questions);
    }

    /**
     * Construye un examen aleatorio con las preguntas del permiso indicado
     **/
    public static ArrayList buildTestForPermit(String permitId) {
        // Same 9, 6 and 5 split by difficulty as buildRandomTest, but matching the given permit
        // code instead of the shared marker.
        ArrayList questions = new ArrayList();

        // Buscar las preguntas aleatoriamente
        questions.addAll(loadRandomQuestions(permitId, 1, 9));
        questions.addAll(loadRandomQuestions(permitId, 2, 6));
        questions.addAll(loadRandomQuestions(permitId, 3, 5));

        return addFollowUps(questions);
    }


    /**
     * Returns every permit row as a Permit, or null when the query returns false; without pro
     * status 1, ids ending in '+' are left out.
     */
    public static ArrayList loadPermits() {
        Database db = openDatabase();
        Query query = getQuery(100, "Permisos", 1);
        query.fields[0].setColumn("*");
        if (AppConfig.getProStatus() != 1) {
            query.where = "ID_Permiso NOT LIKE '%+'";
        }
        if (db.query(query) == true) {
            ArrayList items = new ArrayList();
            do {
                Permit permit = new Permit();
                permit.id = db.getString(0);
                permit.name = db.getString(1);
                permit.description = db.getString(2);
                items.add(permit);
            } while (db.moveToNext() == true);
            db.closeCursor(query);
            return items;
        }

        return null;
    }

    /**
     * maxCount 0 means no limit. An orderMode of exactly 1 picks random order, and any other
     * value sorts by the weakest score first. A correctFilter of 1 keeps questions that have been
     * tried but are not fully right, and 2 keeps questions never tried.
     */
    public static void loadQuestions(String permitId, Category category, String searchText, int maxCount, int orderMode, ArrayList questionCollection, int correctFilter) {
        // Builds one WHERE clause from the permit, the category or free cap, the search text and
        // the attempt filter, then appends the matching rows to questionCollection through
        // readQuestions.
        Database db = openDatabase();
        Query query = getQuery(100, "Questions", 1);
        query.fields[0].setColumn("*");

        StringBuilder where = new StringBuilder();
        String formatQuery = "(Permisos LIKE '%%#%s#%%')";
        // E.g. a non-specific id with code B gives "(Permisos LIKE '%#*#%' OR Permisos LIKE
        // '%#B#%')".
        if (AppConfig.isSpecificPermit(permitId)) {
            // Si se facilita el código de permiso específico, entonces se busca sólo en ese
            where.append(String.format(formatQuery, AppConfig.permitCode(permitId)));
        } else {
            // Si el código de permiso no es específico, se incluyen también las preguntas comunes a todos los permisos
            formatQuery = "(Permisos LIKE '%%#*#%%' OR Permisos LIKE '%%#%s#%%')";
            where.append(String.format(formatQuery, AppConfig.permitCode(permitId)));
        }

        // A given category narrows the query to that category; with none, non-pro users only get
        // categories up to the free cap.
        if (category != null) {
            where.append(String.format(Locale.ENGLISH," AND Categoria = %d", category.id));
        } else {
            if (AppConfig.getProStatus() != 1) {
                // Includes questions from current category and all previous, for the given permit
                where.append(String.format(Locale.ENGLISH, " AND Categoria <= %d", AdConfig.getNumCatsFree()));
            }
        }

        if (searchText != null) {
            // Single quotes are doubled so the text stays inside the SQL string literal, e.g. it's
            // becomes it''s.
            String escapedText = searchText.replace("'", "''");
            where.append(String.format(" AND (Enunciado LIKE '%%%s%%' OR Explicacion LIKE '%%%s%%')", escapedText, escapedText));
        }

        if (correctFilter == 1) {
            where.append(" AND N_Intentos > 0 AND Score < 1");
        } else if (correctFilter == 2) {
            where.append(" AND N_Intentos = 0");
        }

        query.where = where.toString();

        if (orderMode == 1) {
            query.orderBy = "RANDOM()";
        } else {
            // Ordena por score y después por número de intentos, ambos ascendentes
            query.orderBy = "Score, N_Intentos";
        }

        // E.g. maxCount 5 with orderMode 0 gives the ORDER BY text "Score, N_Intentos LIMIT 5".
        if (maxCount != 0) {
            query.orderBy += " LIMIT " + maxCount;
        }

        if (db.query(query) == true)  {
            readQuestions(db, questionCollection);
        }

        db.closeCursor(query);
    }

    /** Carga las preguntas más falladas del permiso actual y completa el resto con preguntas sin fallos al azar */
    public static void loadMistakes(int maxMistakes) {
        // Replaces AppConfig.questions with up to maxMistakes questions of the current permit,
        // most-missed first, then tops up with never-missed ones at random.
        ArrayList questionCollection = AppConfig.questions;
        if (questionCollection == null) {
            AppConfig.questions = new ArrayList();
        }  else {
            questionCollection.clear();
        }
        Database db = openDatabase();
        // runQuery takes raw SQL instead of the cached Query; fallos counts the wrong attempts as
        // N_Intentos minus N_Aciertos.
        db.runQuery("SELECT *, (N_Intentos - N_Aciertos) AS fallos FROM Questions WHERE fallos > 0 and " +
                String.format("Permisos LIKE '%%#%s#%%'", AppConfig.permitCode(AppConfig.permission)) +
                " ORDER BY fallos DESC, N_Intentos DESC LIMIT " + maxMistakes );
        // AppConfig.questions is used rather than the local, because the local is still null when
        // the list was just created.
        readQuestions(db, AppConfig.questions);
        // E.g. maxMistakes 30 with 12 missed questions found leaves 18 to fill at random; getCount
        // still reflects the first query here.
        int remainingCount = maxMistakes - db.getCount();
        // en caso que no se rellene el máximo con preguntas falladas, las siguientes son aleatorias
        if (remainingCount > 0) {
            db.runQuery("SELECT *, (N_Intentos - N_Aciertos) AS fallos FROM Questions WHERE fallos = 0 and " +
                    String.format("Permisos LIKE '%%#%s#%%'", AppConfig.permitCode(AppConfig.permission)) +
                    " ORDER BY RANDOM() LIMIT " + remainingCount);
            readQuestions(db, AppConfig.questions);
        }
        // Passes null because these raw queries did not go through the cached Query.
        db.closeCursor(null);
    }

    // Stats for summary bars
    public static ScoreSummary computeStats(ArrayList questions) {
        // Delegates to computeOverallStats, which records an attempt for every question.
        return QuizRepository.computeOverallStats(questions);
    }

    /** Evalúa la pregunta y guarda el resultado en la base de datos */
    public static int recordAnswer(Question question) {
        // Updates attempts, correctAttempts and Score both on the Question and in its database
        // row.
        return evaluate(question, true);
    }

    /** Determina si todas las respuestas de la pregunta son correctas */
    public static boolean isFullyCorrect(Question question) {
        // Uses evaluate without update, so nothing is stored, but question.fullyCorrect is still
        // set as a side effect.
        return QuizRepository.countCorrect(question) == question.answers.size();
    }

    public static int countCorrect(Question question) {
        return evaluate(question, false);
    }

    /**
     * Returns how many answers agree with their correct flags, or 1 or 0 for typed-answer
     * questions, and sets fullyCorrect; with update true it also counts the attempt and writes the
     * new counters and Score to the row.
     */
    public static int evaluate(Question question, boolean update) {
        int correctAnswerCount = 0;
        Database db = openDatabase();

        if (question.hasTextMatches) {
            boolean ok = !question.textMatches.isEmpty(); // Se requiere al menos una respuesta
            for (Iterator textMatchIterator = question.textMatches.iterator(); ok && textMatchIterator.hasNext(); ) {
                TextMatch match = (TextMatch)textMatchIterator.next();
                // Every typed entry must equal its expected text exactly, case included; the first
                // mismatch stops the loop and the result is 0.
                ok = match.text != null && match.text.equals(match.expected);
            }
            correctAnswerCount = ok ? 1 : 0;

        } else {
            // Se calcula la cantidad de respuestas correctas
            for (Iterator answersIterator = question.answers.iterator(); answersIterator.hasNext(); ) {
                Answer answer = (Answer)answersIterator.next();
                // A correct answer counts when it is selected and a wrong one when it is left
                // unselected, e.g. 3 answers with only the right one ticked score 3.
                if (answer.correct == answer.selected) correctAnswerCount++;
            }
        }

        // Guardar cantidad de intentos
        if (update) question.attempts++;

        // Si hubo acierto completo: actualizar las veces que ha sido respondida correctamente
        if (correctAnswerCount == question.answers.size()) {
            question.fullyCorrect = true;
            if (update) question.correctAttempts++;
        } else {
            question.fullyCorrect = false;
        }

        // E.g. 3 full successes in 4 attempts give Score 0.75; attempts is at least 1 here, since
        // it was just incremented.
        if (update) question.score = (float)question.correctAttempts/ question.attempts;

        // Actualizar también este valor en la base de datos
        if (update) {
            // Query id 101 with operation 3 updates the three listed columns on the row with this
            // question's id.
            Query query = getQuery(101, "Questions", 3);
            query.fields[0].setInt("N_Intentos", question.attempts);
            query.fields[1].setInt("N_Aciertos", question.correctAttempts);
            query.fields[2].setFloat("Score", question.score);
            query.where = "ID_Pregunta = " + question.id;
            db.query(query);
            db.closeCursor(query);
        }

        return correctAnswerCount;
    }

    // Estadísticas del examen
    public static ScoreSummary computeOverallStats(ArrayList questions) {
        // Records an attempt for every question through recordAnswer, so calling this twice on the
        // same test counts the attempts twice.
        ScoreSummary summary = new ScoreSummary();
        int questionCount = questions.size();

        // Calcula cantidades de preguntas acertadas, correctAnswerCount
        for (Iterator questionsIterator = questions.iterator(); questionsIterator.hasNext(); ) {
            Question question = (Question) questionsIterator.next();
            QuizRepository.recordAnswer(question);
            if (question.fullyCorrect) {
                summary.correct[0]++;
            }
        }
        // Calcula el porcentaje de acierto
        summary.scores[0] = summary.correct[0] / (float)questionCount * 100f;
        // E.g. 18 fully correct out of 20 give 90 and wrong 2, and the test passes when 90 reaches
        // Constants.passThreshold.
        summary.globalScore = summary.scores[0];
        summary.wrong[0] = questionCount - summary.correct[0];
        summary.passes[0] = summary.scores[0] >= Constants.passThreshold;
        summary.globalPass = summary.passes[0];
        return summary;
    }

    public static ScoreSummary computeSectionStatsList(ArrayList questions) {
        // Splits the test into part 0 for questions tagged with the shared '#*#' marker and part 1
        // for the rest, summing question weights instead of counting questions.
        ScoreSummary summary = new ScoreSummary();

        // Calcula las sumas por parte en formato {General, Especial}
        for (Iterator questionsIterator = questions.iterator(); questionsIterator.hasNext(); ) {
            Question question = (Question) questionsIterator.next();
            QuizRepository.recordAnswer(question);
            // E.g. a question whose permits string is "#*#B#" goes to part 0.
            int part = question.permits.contains("#*#")? 0 : 1;
            if (question.fullyCorrect) {
                summary.correct[part]+=question.weight;
            } else {
                summary.wrong[part]+= question.weight;
            }
        }

        summary.globalScore = 0;
        summary.globalPass = true;

        int scoredPartCount = 0;
        // Parts with no weight are left out of the average and of globalPass.
        for (int i=0; i < 2; ++i) {
            // Despite its name, this holds the part's total weight.
            int questionCount = summary.correct[i] + summary.wrong[i];
            if (questionCount != 0) {
                // E.g. weight 8 correct of 10 in part 0 gives 80 and 5 of 5 in part 1 gives 100;
                // globalScore is then their average, 90, and globalPass needs both parts to pass.
                summary.scores[i] = (float)summary.correct[i] / (float)questionCount * 100f;
                summary.passes[i] = summary.scores[i] >= Constants.passThreshold;
                summary.globalScore += summary.scores[i];
                summary.globalPass = summary.globalPass && summary.passes[i];
                ++scoredPartCount;
            }
        }

        // If both parts are empty, scoredPartCount is 0 and the average becomes NaN.
        summary.globalScore = summary.globalScore / scoredPartCount;
        return summary;
    }

    /**
     * Recompute stats for the given questions.
     * @param questions Collection with all questions for a given test.
     * @return Object with summary statistics.
     */
    public static ScoreSummary computeSectionStats(ArrayList questions) {
        return computeSectionStatsList(questions);
    }

    public static ArrayList shuffle(ArrayList items) {
        // Moves the items out of the given list one at a time from random positions, so the input
        // ends up empty and the returned list holds the same elements in a new order.
        ArrayList shuffledList = new ArrayList(items.size());

        while (items.size() > 0) {
            int itemIndex = Math.abs(random.nextInt()) % items.size();
            shuffledList.add(items.get(itemIndex));
            items.remove(itemIndex);
        }

        return shuffledList;
    }

    public static void rebuildSession() {
        // Refills AppConfig.questions with a new random test for AppConfig.permission, shared
        // questions first and then permit questions, each followed by its follow-ups.
        if (AppConfig.questions != null) {
            AppConfig.questions.clear();
        } else {
            AppConfig.questions = new ArrayList();
        }
        String permitId = AppConfig.permission;
        // Un permiso terminado en '+' no incluye las preguntas comunes a todos los permisos
        if (permitId.charAt(permitId.length()-1) != '+') {
            ArrayList questions = buildRandomTest();
            AppConfig.questions.addAll(questions);
        } else {
            permitId = permitId.substring(0,permitId.length()-1);
        }
        ArrayList questions = buildTestForPermit(permitId);
        AppConfig.questions.addAll(questions);
    }

    public static void reloadQuestions() {
        rebuildSession();
    }

    // Related to random test
    public static void saveStats(String permitId, float averageScore, boolean passed) {
        // Adds one StatsTestRandom row with query id 102 and operation 3; the pass flag is stored
        // as "1" or "0", which loadStats reads back as nonzero or zero.
        Database db = openDatabase();
        Query query = getQuery(102, "StatsTestRandom", 3);

        query.fields[0].setFloat("Score", averageScore);
        query.fields[1].setString("Permiso", permitId);
        query.fields[2].setString("Aprobado", passed? "1" : "0");

        db.query(query);
        db.closeCursor(query);
    }

    /**
     * Every database and preference access in this class uses the application context from
     * BaseActivity.
     */
    public static Context getContext() {
        return BaseActivity.getAppContext();
    }
}
