/*
 * Exercises QuizRepository against the database it opens: reading questions, scoring and saving
 * answers, per-part exam statistics, sharing a test among categories, follow-up order, filtered
 * loading, the free and pro split, and shuffling. The helpers load questions by id through a raw
 * query and readQuestions, then turn lists into id arrays so the assertions stay short. Several
 * tests write to the Questions table or to AppConfig. AppTest closes the open database and resets
 * AppConfig before each test.
 */
package app.quiz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridemex.drivingtest.AppConfig;
import com.bridemex.drivingtest.AppTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class QuizRepositoryTest extends AppTest {

    /**
     * ids is pasted into an IN list as is, for example "1, 3, 5", and rows come back in id order.
     * The cursor is closed once readQuestions has filled the list.
     */
    private static ArrayList questions(String ids) {
        Database db = QuizRepository.openDatabase();
        db.runQuery("SELECT * FROM Questions WHERE ID_Pregunta IN (" + ids + ") ORDER BY ID_Pregunta");
        ArrayList list = new ArrayList();
        QuizRepository.readQuestions(db, list);
        db.closeCursor(null);
        return list;
    }

    private static int[] ids(ArrayList list) {
        int[] ids = new int[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((Question) list.get(i)).id;
        }
        return ids;
    }

    private static int[] categoryIds(ArrayList list) {
        int[] ids = new int[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((Category) list.get(i)).id;
        }
        return ids;
    }

    /**
     * Sets each answer's selected to whether its correct flag equals rightly. True selects exactly
     * the correct answers; false selects exactly the wrong ones.
     */
    private static void select(Question question, boolean rightly) {
        for (Object answer : question.answers) {
            ((Answer) answer).selected = ((Answer) answer).correct == rightly;
        }
    }

    /**
     * Builds a question with one answer, which is correct, so right alone decides whether the
     * question was answered correctly. permits picks the part it is scored in and weight the
     * points it carries, as the section-stats test shows.
     */
    private static Question question(String permits, int weight, boolean right) {
        Question question = new Question();
        question.permits = permits;
        question.weight = weight;
        Answer answer = new Answer();
        answer.correct = true;
        answer.selected = right;
        question.answers = new ArrayList(Collections.singletonList(answer));
        return question;
    }

    @Test
    public void answersAreCountedScoredAndWrittenToTheQuestionRow() {
        Question question = (Question) questions("11").get(0);  // 4 answers, 3 correct
        assertEquals(1, QuizRepository.countCorrect(question));  // the unselected wrong answer
        assertFalse(question.fullyCorrect);
        assertEquals(0, question.attempts);

        // Selecting exactly the correct answers makes all four count, so recordAnswer returns 4
        // and marks the question fully correct. Flipping the first answer makes one of them wrong,
        // and it returns 3.
        select(question, true);
        assertEquals(4, QuizRepository.recordAnswer(question));
        assertTrue(question.fullyCorrect);
        ((Answer) question.answers.get(0)).selected ^= true;
        assertEquals(3, QuizRepository.recordAnswer(question));
        assertFalse(question.fullyCorrect);
        // Two attempts with one fully correct give a score of 1 / 2 = 0.5.
        assertEquals(2, question.attempts);
        assertEquals(1, question.correctAttempts);
        assertEquals(0.5f, question.score, 0.001f);

        // Reads the row back to show that recordAnswer writes to the table and not only to the
        // object.
        Database db = QuizRepository.openDatabase();
        db.runQuery("SELECT N_Intentos, N_Aciertos, Score FROM Questions WHERE ID_Pregunta = 11");
        assertEquals(2, db.getInt(0));
        assertEquals(1, db.getInt(1));
        assertEquals(0.5f, db.getFloat(2), 0.001f);
    }

    @Test
    public void sectionStatsAreWeightedPerPartAndPassOnlyWhenEveryPartPasses() {
        // Part 0 ("#*#") has weights 3 and 5 right and 2 wrong: 8 correct, 2 wrong, 8 / 10 = 80%.
        // Part 1 ("#B#" and "#B#A#") has 3 right and 4 wrong: 300 / 7, about 42.9%. Part 1 fails,
        // so the exam fails even though part 0 passes, and the global score is the mean of the two
        // part scores.
        ArrayList test = new ArrayList(Arrays.asList(question("#*#", 3, true), question("#*#", 5, true),
                question("#*#", 2, false), question("#B#", 3, true), question("#B#A#", 4, false)));
        ScoreSummary summary = QuizRepository.computeSectionStats(test);
        assertArrayEquals(new int[] {8, 3}, summary.correct);
        assertArrayEquals(new int[] {2, 4}, summary.wrong);
        assertEquals(80f, summary.scores[0], 0.01f);
        assertEquals(300f / 7, summary.scores[1], 0.01f);
        assertTrue(summary.passes[0]);
        assertFalse(summary.passes[1]);
        assertFalse(summary.globalPass);
        assertEquals((80f + 300f / 7) / 2, summary.globalScore, 0.01f);

        // With only part-0 questions, part 1 is empty. The pass and the global score then come
        // from part 0 alone, so the empty part neither fails the exam nor halves the mean.
        summary = QuizRepository.computeSectionStats(new ArrayList(test.subList(0, 3)));
        assertTrue(summary.globalPass);
        assertEquals(80f, summary.globalScore, 0.01f);
    }

    @Test
    public void testSessionSharesTheCountAmongEnabledCategoriesOnly() {
        // The second category is disabled, so the 7 questions must split 4 and 3 between the first
        // and third categories, with none taken from category id 2.
        ArrayList categories = QuizRepository.loadCategoryList("B");
        ((Category) categories.get(1)).enabled = false;
        QuizRepository.loadTestSession(categories, "B", 7, false);

        assertEquals(4, ((Category) categories.get(0)).selectedCount);
        assertEquals(0, ((Category) categories.get(1)).selectedCount);
        assertEquals(3, ((Category) categories.get(2)).selectedCount);
        assertEquals(7, AppConfig.questions.size());
        for (Object question : AppConfig.questions) {
            assertTrue(((Question) question).category != 2);
        }

        // Asking for 100 caps the first category at its own questionCount instead of overshooting,
        // and the disabled one still gets none.
        QuizRepository.loadTestSession(categories, "B", 100, false);
        assertEquals(((Category) categories.get(0)).questionCount, ((Category) categories.get(0)).selectedCount);
        assertEquals(0, ((Category) categories.get(1)).selectedCount);
        ((Category) categories.get(0)).enabled = ((Category) categories.get(2)).enabled = false;
        QuizRepository.loadTestSession(categories, "B", 7, false);
        assertTrue(AppConfig.questions.isEmpty());
    }

    @Test
    public void followUpsComeRightAfterTheirBaseQuestion() {
        // Question 4 is inserted directly after question 3, its base; 1 and 5 bring no follow-ups.
        assertArrayEquals(new int[] {1, 3, 4, 5}, ids(QuizRepository.addFollowUps(questions("1, 3, 5"))));
    }

    @Test
    public void loadQuestionsFiltersByAttemptsSearchTextAndFreeCategories() {
        // Question 1 is answered right and question 2 wrong, so each has one attempt before
        // loading.
        ArrayList tried = questions("1, 2");
        select((Question) tried.get(0), true);
        select((Question) tried.get(1), false);
        QuizRepository.recordAnswer((Question) tried.get(0));
        QuizRepository.recordAnswer((Question) tried.get(1));
        Category category = new Category();
        category.id = 1;

        ArrayList found = new ArrayList();
        // With the last argument 1, only question 2, the one answered wrongly, comes back from
        // category 1. With 2, the nine questions with zero attempts come back.
        QuizRepository.loadQuestions("B", category, null, 0, 0, found, 1);
        assertArrayEquals(new int[] {2}, ids(found));
        found.clear();
        QuizRepository.loadQuestions("B", category, null, 0, 0, found, 2);
        assertEquals(9, found.size());
        for (Object question : found) {
            assertEquals(0, ((Question) question).attempts);
        }

        // Both the stored text and the search term contain a single quote, which would end an SQL
        // string literal if pasted in unescaped.
        QuizRepository.openDatabase().execute("UPDATE Questions SET Enunciado = 'Das Kind''s Ball' WHERE ID_Pregunta = 5");
        found.clear();
        QuizRepository.loadQuestions("B", null, "Kind's", 0, 0, found, 0);
        assertArrayEquals(new int[] {5}, ids(found));

        found.clear();
        // With no category and no search text, the free version returns 33 questions, all from
        // categories 1 to 3.
        QuizRepository.loadQuestions("B", null, null, 0, 0, found, 0);
        assertEquals(33, found.size());
        for (Object question : found) {
            assertTrue(((Question) question).category <= 3);
        }
    }

    @Test
    public void freeVersionHidesLaterCategoriesAndSpecificPermits() {
        // Without pro, only categories 1 to 3 and two permits are offered. After the purchase, all
        // five categories and a third permit, "B+", appear.
        assertArrayEquals(new int[] {1, 2, 3}, categoryIds(QuizRepository.loadCategories("B", false)));
        assertEquals(2, QuizRepository.loadPermits().size());

        AppConfig.setProPurchased(true);
        assertArrayEquals(new int[] {1, 2, 3, 4, 5}, categoryIds(QuizRepository.loadCategories("B", false)));
        ArrayList specific = QuizRepository.loadCategories("B+", false);
        assertArrayEquals(new int[] {1, 2, 3, 4, 5}, categoryIds(specific));
        assertEquals(1, ((Category) specific.get(0)).questionCount);  // "#B#" only, no "#*#"
        assertEquals("B+", ((Permit) QuizRepository.loadPermits().get(2)).id);
    }

    @Test
    public void shuffleReturnsAPermutationAndEmptiesTheInput() {
        // shuffle moves the items out of the input and leaves it empty. Sorting the result must
        // give back the original ten, which shows nothing was lost or repeated.
        ArrayList items = new ArrayList(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9));
        ArrayList shuffled = QuizRepository.shuffle(items);
        assertTrue(items.isEmpty());
        Collections.sort(shuffled);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), shuffled);
    }
}
