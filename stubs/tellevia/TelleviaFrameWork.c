/*
 * Stand-in for the Tellevia fiscal printer library (libTelleviaFrameWork.so) that
 * tellevia.Tellevia_test loads through JNI. It exports only the natives that
 * tellevia.Class_Tellevia_Functions calls, and acts as a plain fiscal printer.
 *
 * The printer keeps its counters, grand total, day totals, programmed rates, open document and
 * serial number in ecf_tellevia.dat in the working directory, read and written on every call, so a
 * restarted program finds the same printer. Every printed line goes into ecf_tellevia.log
 * ("COO|ddMMyyyyHHmmss|type|text"); the fiscal memory is its MF lines, one Z record each.
 * When the state file is new, the serial comes from the environment variable MELLETRO_NUM_SERIE,
 * or from the key of that name in melletro.properties (the first of a comma list).
 *
 * Every command returns 1 once the printer has answered; the printer's own verdict is the error
 * code kept for rStatusUltimoCmdInt (0 when none), which eInterpretarErro turns into text. -1 means
 * the library could not carry out the call (a file it could not write, an unknown
 * query or setting).
 * The driver never programs rates, so a rate is programmed in the first free of the 16 slots the
 * first time an item is sold with it. Text handed back to Java is ISO-8859-1, as the driver reads.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define ESTADO "ecf_tellevia.dat"
#define FITA "ecf_tellevia.log"
#define MAX_ITENS 999
#define TAM_RZ 1164
#define RET_OK 1
#define RET_FALHA -1

enum { E_SEM_ERRO, E_SEM_CUPOM, E_DOC_ABERTO, E_ITEM_INEXISTENTE, E_ITEM_CANCELADO, E_TOTALIZADO,
    E_NAO_TOTALIZADO, E_PAGAMENTO, E_SEM_RG, E_SEM_CCD, E_PARAMETRO, E_ALIQUOTA, E_LIMITE };

/* The messages are ISO-8859-1 bytes: \xe3 is a-tilde, \xe1 a-acute, \xe7 c-cedilla, and so on. */
static const char *ERROS[] = {
    "Sem erro",
    "Cupom fiscal n\xe3o est\xe1 aberto",
    "Existe documento aberto",
    "Item inexistente",
    "Item j\xe1 cancelado",
    "Cupom j\xe1 totalizado",
    "Cupom n\xe3o totalizado",
    "Pagamento menor que o total do cupom",
    "Relat\xf3rio gerencial n\xe3o est\xe1 aberto",
    "Comprovante de cr\xe9" "dito ou d\xe9" "bito n\xe3o est\xe1 aberto",
    "Par\xe2metro inv\xe1lido",
    "Al\xedquota n\xe3o programada e sem posi\xe7\xe3o livre",
    "Limite de itens do cupom atingido"
};

enum { DOC_NENHUM, DOC_CUPOM, DOC_RG };
enum { FASE_VENDA = 1, FASE_TOTALIZADO = 2 };

typedef struct {
    char aliq[6];
    long long qtde, unit, desc, acres; /* quantity in thousandths, values in cents */
    int cancelado;
} Item;

static struct {
    char serie[21], dia[9], ultimo[15], aliq[16][6], rz[TAM_RZ + 1];
    long long coo, ccf, crz, cro, gnf, grg, cdc;
    long long gt, vb, can, desc, acres, f, i, n, sangria, suprimento, tot[16];
    long long doc, fase, ccd, ajuste, pago, lmf, cupom; /* cupom: COO of the last coupon */
    int nitens;
    Item itens[MAX_ITENS];
} e;

static const struct { const char *nome; long long *v; } NUMEROS[] = {
    {"coo", &e.coo}, {"ccf", &e.ccf}, {"crz", &e.crz}, {"cro", &e.cro}, {"gnf", &e.gnf},
    {"grg", &e.grg}, {"cdc", &e.cdc}, {"gt", &e.gt}, {"vb", &e.vb}, {"can", &e.can},
    {"desc", &e.desc}, {"acres", &e.acres}, {"f", &e.f}, {"i", &e.i}, {"n", &e.n},
    {"sangria", &e.sangria}, {"suprimento", &e.suprimento}, {"doc", &e.doc}, {"fase", &e.fase},
    {"ccd", &e.ccd}, {"ajuste", &e.ajuste}, {"pago", &e.pago}, {"lmf", &e.lmf},
    {"cupom", &e.cupom}
};
#define QTD_NUMEROS (sizeof NUMEROS / sizeof NUMEROS[0])

static pthread_mutex_t trava = PTHREAD_MUTEX_INITIALIZER;
/* Kept per thread, so a query from another thread does not hide a command's error. */
static __thread int ultimo_erro;

/* The serial of a new printer. */
static void serie_nova(void) {
    char linha[512], *v = getenv("MELLETRO_NUM_SERIE");
    FILE *p;
    if (v == NULL && (p = fopen("melletro.properties", "r")) != NULL) {
        while (fgets(linha, sizeof linha, p)) {
            if (strncmp(linha, "MELLETRO_NUM_SERIE", 18) == 0 && strchr(linha, '=')) {
                v = strchr(linha, '=') + 1;
                break;
            }
        }
        fclose(p);
    }
    if (v) {
        v += strspn(v, " \t");
        snprintf(e.serie, sizeof e.serie, "%.*s", (int) strcspn(v, ", \t\r\n"), v);
    }
}

static void carregar(void) {
    char linha[2048], *v;
    FILE *a = fopen(ESTADO, "r");
    memset(&e, 0, sizeof e);
    if (a == NULL) {
        serie_nova();
        e.cro = 1;
        return;
    }
    while (fgets(linha, sizeof linha, a)) {
        linha[strcspn(linha, "\r\n")] = 0;
        if ((v = strchr(linha, '=')) == NULL) continue;
        *v++ = 0;
        for (size_t k = 0; k < QTD_NUMEROS; k++)
            if (strcmp(linha, NUMEROS[k].nome) == 0) *NUMEROS[k].v = atoll(v);
        if (strcmp(linha, "serie") == 0) snprintf(e.serie, sizeof e.serie, "%s", v);
        else if (strcmp(linha, "dia") == 0) snprintf(e.dia, sizeof e.dia, "%s", v);
        else if (strcmp(linha, "ultimo") == 0) snprintf(e.ultimo, sizeof e.ultimo, "%s", v);
        else if (strcmp(linha, "rz") == 0) snprintf(e.rz, sizeof e.rz, "%s", v);
        else if (strncmp(linha, "aliq", 4) == 0 && atoi(linha + 4) < 16) {
            int k = atoi(linha + 4);
            sscanf(v, "%5[^;];%lld", e.aliq[k], &e.tot[k]);
        } else if (strcmp(linha, "item") == 0 && e.nitens < MAX_ITENS) {
            Item *it = &e.itens[e.nitens++];
            sscanf(v, "%5[^;];%lld;%lld;%lld;%lld;%d", it->aliq, &it->qtde, &it->unit, &it->desc, &it->acres, &it->cancelado);
        }
    }
    fclose(a);
}

static int salvar(void) {
    FILE *a = fopen(ESTADO ".tmp", "w");
    if (a == NULL) return 0;
    fprintf(a, "serie=%s\ndia=%s\nultimo=%s\n", e.serie, e.dia, e.ultimo);
    for (size_t k = 0; k < QTD_NUMEROS; k++) fprintf(a, "%s=%lld\n", NUMEROS[k].nome, *NUMEROS[k].v);
    for (int k = 0; k < 16; k++) if (e.aliq[k][0]) fprintf(a, "aliq%d=%s;%lld\n", k, e.aliq[k], e.tot[k]);
    for (int k = 0; k < e.nitens; k++) {
        Item *it = &e.itens[k];
        fprintf(a, "item=%s;%lld;%lld;%lld;%lld;%d\n", it->aliq, it->qtde, it->unit, it->desc, it->acres, it->cancelado);
    }
    if (e.rz[0]) fprintf(a, "rz=%s\n", e.rz);
    return fclose(a) == 0 && rename(ESTADO ".tmp", ESTADO) == 0;
}

static void inicio(void) {
    pthread_mutex_lock(&trava);
    carregar();
}

/* Ends a call: keeps the printer's verdict and, when the state changed, writes it. */
static jint fim(int erro, int gravar) {
    int ok = !gravar || erro != E_SEM_ERRO || salvar();
    ultimo_erro = erro;
    pthread_mutex_unlock(&trava);
    return ok ? RET_OK : RET_FALHA;
}

/* Copies a Java string, with control characters made spaces. */
static char *texto(JNIEnv *env, jstring s, char *b, size_t n) {
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    snprintf(b, n, "%s", c ? c : "");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    for (char *p = b; *p; p++) if ((unsigned char) *p < ' ') *p = ' ';
    return b;
}
#define TXT(s, b) char b[256]; texto(env, s, b, sizeof b)

static void devolver(JNIEnv *env, jbyteArray buf, const char *s) {
    jsize n = (*env)->GetArrayLength(env, buf), t = (jsize) strlen(s);
    (*env)->SetByteArrayRegion(env, buf, 0, t < n ? t : n, (const jbyte *) s);
}

/* Reads an amount with ',' or '.' before the decimals (the last separator), in units of 10^-casas. */
static int valor(const char *s, int casas, long long *v) {
    const char *sep = strrchr(s, ','), *ponto = strrchr(s, '.'), *p;
    int digitos = 0, d = 0;
    if (sep == NULL || (ponto && ponto > sep)) sep = ponto;
    *v = 0;
    for (p = s; *p; p++) {
        if (*p >= '0' && *p <= '9') {
            if (sep && p > sep && d++ >= casas) continue;
            *v = *v * 10 + (*p - '0');
            digitos++;
        } else if (*p != '.' && *p != ',' && *p != ' ') {
            return 0;
        }
    }
    for (; d < casas; d++) *v *= 10;
    return digitos > 0;
}

static const char *moeda(long long c) {
    static __thread char b[8][32];
    static __thread int k;
    k = (k + 1) % 8;
    snprintf(b[k], sizeof b[k], "%lld,%02lld", c / 100, c % 100);
    return b[k];
}

static void agora(char *b) {
    time_t t = time(NULL);
    strftime(b, 15, "%d%m%Y%H%M%S", localtime(&t));
}

/* A new document: the next COO, its date and hour, and the movement day if none is open. */
static void documento(void) {
    e.coo++;
    agora(e.ultimo);
    if (!e.dia[0]) snprintf(e.dia, sizeof e.dia, "%.8s", e.ultimo);
}

/* Prints a line of the current document on the tape; a coupon's lines under its own COO. */
static void fita(const char *tipo, const char *fmt, ...) {
    FILE *a = fopen(FITA, "a");
    va_list ap;
    if (a == NULL) return;
    fprintf(a, "%06lld|%s|%s|", strcmp(tipo, "CF") ? e.coo : e.cupom, e.ultimo, tipo);
    va_start(ap, fmt);
    vfprintf(a, fmt, ap);
    va_end(ap);
    fputc('\n', a);
    fclose(a);
}

static int livre(void) { return e.doc == DOC_NENHUM && !e.ccd; }

static long long bruto(Item *it) { return (it->qtde * it->unit + 500) / 1000; }
static long long liquido(Item *it) { return bruto(it) - it->desc + it->acres; }

static long long subtotal(void) {
    long long s = 0;
    for (int k = 0; k < e.nitens; k++) if (!e.itens[k].cancelado) s += liquido(&e.itens[k]);
    return s;
}

/* Index of the rate: 16 to 18 for FF, II and NN, -1 when invalid, -2 with no free slot. */
static int aliquota(const char *a) {
    const char *especiais[] = {"FF", "II", "NN"};
    for (int k = 0; k < 3; k++) if (strcmp(a, especiais[k]) == 0) return 16 + k;
    if (a[0] != 'T' || strlen(a) != 5 || strspn(a + 1, "0123456789") != 4 || strcmp(a, "T0000") == 0) return -1;
    for (int k = 0; k < 16; k++) {
        if (!e.aliq[k][0]) snprintf(e.aliq[k], sizeof e.aliq[k], "%s", a);
        if (strcmp(e.aliq[k], a) == 0) return k;
    }
    return -2;
}

static long long *totalizador(const char *a) {
    int k = aliquota(a);
    return k == 16 ? &e.f : k == 17 ? &e.i : k == 18 ? &e.n : &e.tot[k];
}

static int vender(const char *aliq, const char *qt, const char *pu, const char *tipo, const char *vda,
        const char *cod, const char *un, const char *descricao) {
    Item it = {0};
    long long ajuste = 0;
    int k;
    if (e.doc == DOC_CUPOM && e.fase != FASE_VENDA) return E_TOTALIZADO;
    if (!livre() && e.doc != DOC_CUPOM) return E_DOC_ABERTO;
    if (!valor(qt, 3, &it.qtde) || it.qtde == 0 || !valor(pu, 2, &it.unit)) return E_PARAMETRO;
    if (tipo[0] && ((strcmp(tipo, "D$") && strcmp(tipo, "A$")) || !valor(vda, 2, &ajuste))) return E_PARAMETRO;
    if (tipo[0] == 'D') it.desc = ajuste; else it.acres = ajuste;
    if (it.desc > bruto(&it)) return E_PARAMETRO;
    if ((k = aliquota(aliq)) == -1) return E_PARAMETRO;
    if (k == -2) return E_ALIQUOTA;
    if (e.doc == DOC_CUPOM && e.nitens == MAX_ITENS) return E_LIMITE;
    snprintf(it.aliq, sizeof it.aliq, "%s", aliq);
    if (e.doc == DOC_NENHUM) {
        documento();
        e.ccf++;
        e.cupom = e.coo;
        e.doc = DOC_CUPOM;
        e.fase = FASE_VENDA;
        e.nitens = 0;
        e.ajuste = e.pago = 0;
        fita("CF", "CUPOM FISCAL  CCF:%06lld  COO:%06lld", e.ccf, e.coo);
    }
    e.itens[e.nitens++] = it;
    e.gt += bruto(&it) + it.acres;
    fita("CF", "%03d %s %s %.3f %s X %s %s %s", e.nitens, cod, descricao, it.qtde / 1000.0, un, moeda(it.unit), aliq, moeda(bruto(&it)));
    if (it.desc) fita("CF", "    DESCONTO ITEM -%s", moeda(it.desc));
    if (it.acres) fita("CF", "    ACRESCIMO ITEM +%s", moeda(it.acres));
    return E_SEM_ERRO;
}

/* Moves the coupon into the day's totals, as sold or as cancelled; the grand total grew as its
 * items and surcharges were registered. */
static void acumular(int cancelado) {
    long long registrado = e.ajuste > 0 ? e.ajuste : 0, sub = subtotal(), resto = e.ajuste;
    int ultimo = -1;
    for (int k = 0; k < e.nitens; k++) if (!e.itens[k].cancelado) ultimo = k;
    for (int k = 0; k < e.nitens; k++) {
        Item *it = &e.itens[k];
        registrado += bruto(it) + it->acres;
        e.desc += it->desc;
        if (cancelado || it->cancelado) {
            e.can += liquido(it);
        } else {
            /* The subtotal discount or increase is shared among the rates by the items' values. */
            long long parte = k == ultimo ? resto : (sub ? e.ajuste * liquido(it) / sub : 0);
            resto -= parte;
            *totalizador(it->aliq) += liquido(it) + parte;
            e.acres += it->acres;
        }
    }
    if (cancelado) e.can += e.ajuste;
    if (e.ajuste < 0) e.desc -= e.ajuste; else if (!cancelado) e.acres += e.ajuste;
    e.vb += registrado;
    e.doc = DOC_NENHUM;
    e.fase = 0;
}

static int nao_fiscal(const char *nome, const char *v, long long *total) {
    long long c;
    if (!livre()) return E_DOC_ABERTO;
    if (!valor(v, 2, &c) || c == 0) return E_PARAMETRO;
    documento();
    e.gnf++;
    *total += c;
    fita("CNF", "COMPROVANTE NAO FISCAL  GNF:%06lld  %s R$ %s", e.gnf, nome, moeda(c));
    return E_SEM_ERRO;
}

static void totais(const char *tipo) {
    fita(tipo, "COO:%06lld CCF:%06lld CRZ:%04lld CRO:%04lld GNF:%06lld GRG:%06lld CDC:%04lld", e.coo, e.ccf, e.crz + (tipo[0] == 'R'), e.cro, e.gnf, e.grg, e.cdc);
    fita(tipo, "GT:%s VENDA BRUTA:%s CANCELAMENTOS:%s DESCONTOS:%s ACRESCIMOS:%s", moeda(e.gt), moeda(e.vb), moeda(e.can), moeda(e.desc), moeda(e.acres));
    for (int k = 0; k < 16; k++) if (e.aliq[k][0]) fita(tipo, "%02d%s %s", k + 1, e.aliq[k], moeda(e.tot[k]));
    fita(tipo, "F1 %s I1 %s N1 %s SUPRIMENTO %s SANGRIA %s", moeda(e.f), moeda(e.i), moeda(e.n), moeda(e.suprimento), moeda(e.sangria));
}

static void campo(char *r, int pos, int tam, long long v) {
    char b[32];
    snprintf(b, sizeof b, "%0*lld", tam, v);
    memcpy(r + pos, b + strlen(b) - tam, tam);
}

/*
 * The Z record, 1164 characters: movement day ddMMyyyy at 0, grand total (18) at 8, gross sale (18)
 * at 26, discounts at 44, cancellations at 72, increases at 100, the 16 rate totals at 128, F1 at
 * 352, I1 at 380, N1 at 408, cash deposits at 520 and withdrawals at 534 (14 each, in cents), CRO
 * (4) at 922, CRZ (4) at 926 and COO (6) at 934; the rest is zeros.
 */
static void registro_z(char *r) {
    memset(r, '0', TAM_RZ);
    r[TAM_RZ] = 0;
    memcpy(r, e.dia, 8);
    campo(r, 8, 18, e.gt);
    campo(r, 26, 18, e.vb);
    campo(r, 44, 14, e.desc);
    campo(r, 72, 14, e.can);
    campo(r, 100, 14, e.acres);
    for (int k = 0; k < 16; k++) campo(r, 128 + 14 * k, 14, e.tot[k]);
    campo(r, 352, 14, e.f);
    campo(r, 380, 14, e.i);
    campo(r, 408, 14, e.n);
    campo(r, 520, 14, e.suprimento);
    campo(r, 534, 14, e.sangria);
    campo(r, 922, 4, e.cro);
    campo(r, 926, 4, e.crz);
    campo(r, 934, 6, e.coo);
}

/* A date as yyyymmdd from ddMMyyyy or ddMMyy, with any separators; -1 when it is not one. */
static long data(const char *s) {
    char d[9];
    int n = 0;
    for (; *s; s++) if (*s >= '0' && *s <= '9' && n < 8) d[n++] = *s;
    d[n] = 0;
    if (n != 6 && n != 8) return -1;
    return (n == 8 ? atol(d + 4) : 2000 + atol(d + 4)) * 10000L + (d[2] - '0') * 1000 + (d[3] - '0') * 100 + (d[0] - '0') * 10 + (d[1] - '0');
}

/*
 * Goes through the tape: with por_coo the lines of documents whose COO is in [ini, fim], else of
 * those whose date is; only the lines of type so_tipo when given, and then without their prefix.
 */
static void copiar(FILE *destino, int por_coo, long ini, long fim, const char *so_tipo) {
    char linha[2048], tipo[8];
    long coo;
    FILE *a = fopen(FITA, "r");
    if (a == NULL) return;
    while (fgets(linha, sizeof linha, a)) {
        linha[strcspn(linha, "\r\n")] = 0;
        if (strlen(linha) < 24 || sscanf(linha, "%ld|", &coo) != 1 || sscanf(linha + 22, "%7[^|]", tipo) != 1) continue;
        long chave = por_coo ? coo : data(linha + 7);
        if (chave < ini || chave > fim || (so_tipo && strcmp(tipo, so_tipo) != 0)) continue;
        fprintf(destino, "%s\n", so_tipo ? linha + 23 + strlen(tipo) : linha);
    }
    fclose(a);
}

/* Writes the tape lines of a range to a file; modo 0 by date, 1 by COO, 2 all, -1 an unknown type. */
static jint baixar(const char *nome, int modo, const char *a, const char *b, const char *so_tipo) {
    long de = modo == 1 ? atol(a) : modo == 0 ? data(a) : 0, ate = modo == 1 ? atol(b) : modo == 0 ? data(b) : 99999999;
    FILE *f;
    inicio();
    if (modo < 0 || de < 0 || ate < 0) return fim(E_PARAMETRO, 0);
    int ok = (f = fopen(nome, "w")) != NULL;
    if (ok) {
        fprintf(f, "ECF %s\n", e.serie);
        copiar(f, modo == 1, de, ate, so_tipo);
        ok = fclose(f) == 0;
    }
    jint r = fim(E_SEM_ERRO, 0);
    return ok ? r : RET_FALHA;
}

/* Each native below is defined as F(name), arguments after JNIEnv and the class. */
#define F(nome) JNIEXPORT jint JNICALL Java_tellevia_Tellevia_1test_##nome(JNIEnv *env, jclass cls

F(eInterpretarErro_1ECF_1Tellevia), jint codigo, jbyteArray buf) {
    devolver(env, buf, codigo >= 0 && codigo <= E_LIMITE ? ERROS[codigo] : "Erro desconhecido");
    return RET_OK;
}

F(eInterpretarAviso_1ECF_1Tellevia), jint codigo, jbyteArray buf) {
    devolver(env, buf, codigo == 0 ? "Sem aviso" : "Aviso desconhecido");
    return RET_OK;
}

F(eInterpretarRetorno_1ECF_1Tellevia), jint codigo, jbyteArray buf) {
    devolver(env, buf, codigo == RET_OK ? "Comando enviado e respondido pela impressora"
            : codigo == RET_FALHA ? "Erro durante a execu\xe7\xe3o" : "Retorno desconhecido");
    return RET_OK;
}

F(rStatusUltimoCmdInt_1ECF_1Tellevia), jintArray erro, jintArray aviso) {
    jint zero = 0, ultimo = ultimo_erro;
    (*env)->SetIntArrayRegion(env, erro, 0, 1, &ultimo);
    (*env)->SetIntArrayRegion(env, aviso, 0, 1, &zero);
    return RET_OK;
}

F(rVerificarImpressoraLigada_1ECF_1Tellevia)) {
    ultimo_erro = E_SEM_ERRO;
    return RET_OK;
}

F(eAbrirGaveta_1ECF_1Tellevia)) {
    ultimo_erro = E_SEM_ERRO;
    return RET_OK;
}

F(regAlterarValor_1Tellevia), jstring chave, jstring v) {
    TXT(chave, c);
    TXT(v, s);
    if (strcmp(c, "LMFCompleta") != 0) {
        ultimo_erro = E_PARAMETRO;
        return RET_FALHA;
    }
    inicio();
    e.lmf = s[0] == '1';
    return fim(E_SEM_ERRO, 1);
}

F(rCFVerificarStatus_1ECF_1Tellevia), jbyteArray buf, jintArray opc) {
    inicio();
    jint estado = e.doc == DOC_CUPOM ? (jint) e.fase : 0;
    char c[2] = {(char) ('0' + estado), 0};
    devolver(env, buf, c);
    (*env)->SetIntArrayRegion(env, opc, 0, 1, &estado);
    return fim(E_SEM_ERRO, 0);
}

F(iCFVender_1ECF_1Tellevia), jstring aliq, jstring qt, jstring pu, jstring tipo, jstring vda, jstring cod, jstring un, jstring d) {
    /* The arguments are taken in the order the driver passes them. */
    TXT(aliq, a); TXT(qt, q); TXT(pu, p); TXT(tipo, t); TXT(vda, v); TXT(cod, c); TXT(un, u); TXT(d, ds);
    inicio();
    return fim(vender(a, q, p, t, v, c, u, ds), 1);
}

F(iCFVenderSemDesc_1ECF_1Tellevia), jstring aliq, jstring qt, jstring pu, jstring cod, jstring un, jstring d) {
    TXT(aliq, a); TXT(qt, q); TXT(pu, p); TXT(cod, c); TXT(un, u); TXT(d, ds);
    inicio();
    return fim(vender(a, q, p, "", "", c, u, ds), 1);
}

F(iCFCancelarItem_1ECF_1Tellevia), jstring numero) {
    TXT(numero, s);
    int k = atoi(s), erro = E_SEM_ERRO;
    inicio();
    if (e.doc != DOC_CUPOM) erro = E_SEM_CUPOM;
    else if (strspn(s, "0123456789") != strlen(s) || k < 1 || k > e.nitens) erro = E_ITEM_INEXISTENTE;
    else if (e.itens[k - 1].cancelado) erro = E_ITEM_CANCELADO;
    else if (e.fase != FASE_VENDA) erro = E_TOTALIZADO;
    else {
        e.itens[k - 1].cancelado = 1;
        fita("CF", "CANCELAMENTO ITEM %03d -%s", k, moeda(liquido(&e.itens[k - 1])));
    }
    return fim(erro, 1);
}

F(iCFCancelar_1ECF_1Tellevia)) {
    inicio();
    if (e.doc != DOC_CUPOM || e.ccd) return fim(e.ccd ? E_DOC_ABERTO : E_SEM_CUPOM, 0);
    fita("CF", "CUPOM FISCAL CANCELADO  CCF:%06lld", e.ccf);
    acumular(1);
    return fim(E_SEM_ERRO, 1);
}

F(iCFTotalizarCupom_1ECF_1Tellevia), jstring tipo, jstring v) {
    TXT(tipo, t);
    TXT(v, s);
    long long c;
    inicio();
    if (e.doc != DOC_CUPOM) return fim(E_SEM_CUPOM, 0);
    if (e.fase != FASE_VENDA) return fim(E_TOTALIZADO, 0);
    if ((strcmp(t, "D$") && strcmp(t, "A$")) || !valor(s, 2, &c) || (t[0] == 'D' && c > subtotal())) return fim(E_PARAMETRO, 0);
    e.ajuste = t[0] == 'D' ? -c : c;
    if (t[0] == 'A') e.gt += c;
    e.fase = FASE_TOTALIZADO;
    fita("CF", "SUBTOTAL R$ %s", moeda(subtotal()));
    if (c) fita("CF", "%s SUBTOTAL R$ %s", t[0] == 'D' ? "DESCONTO" : "ACRESCIMO", moeda(c));
    fita("CF", "TOTAL R$ %s", moeda(subtotal() + e.ajuste));
    return fim(E_SEM_ERRO, 1);
}

F(iCFIdentificarConsumidor_1ECF_1Tellevia), jstring a, jstring b, jstring c) {
    TXT(a, s1); TXT(b, s2); TXT(c, s3);
    inicio();
    if (e.doc != DOC_CUPOM) return fim(E_SEM_CUPOM, 0);
    fita("CF", "CONSUMIDOR: %s %s %s", s1, s2, s3);
    return fim(E_SEM_ERRO, 1);
}

F(iCFEfetuarPagamentoFormatado_1ECF_1Tellevia), jstring forma, jstring v) {
    TXT(forma, nome);
    TXT(v, s);
    long long c;
    inicio();
    if (e.doc != DOC_CUPOM) return fim(E_SEM_CUPOM, 0);
    if (e.fase != FASE_TOTALIZADO) return fim(E_NAO_TOTALIZADO, 0);
    if (!valor(s, 2, &c)) return fim(E_PARAMETRO, 0);
    e.pago += c;
    fita("CF", "%s R$ %s", nome, moeda(c));
    return fim(E_SEM_ERRO, 1);
}

/* Closes the paid coupon; msg, when given, is printed after the change. */
static jint encerrar(const char *msg) {
    inicio();
    if (e.doc != DOC_CUPOM) return fim(E_SEM_CUPOM, 0);
    if (e.ccd) return fim(E_DOC_ABERTO, 0);
    if (e.fase != FASE_TOTALIZADO) return fim(E_NAO_TOTALIZADO, 0);
    long long total = subtotal() + e.ajuste;
    if (e.pago < total) return fim(E_PAGAMENTO, 0);
    fita("CF", "TROCO R$ %s", moeda(e.pago - total));
    if (msg != NULL) fita("CF", "%s", msg);
    acumular(0);
    fita("CF", "ECF %s  GT R$ %s", e.serie, moeda(e.gt));
    return fim(E_SEM_ERRO, 1);
}

F(iCFEncerrarPadrao_1ECF_1Tellevia)) {
    return encerrar(NULL);
}

/* As iCFEncerrarPadrao, with the program's message (its line breaks read as spaces, as every
   text the library takes). */
F(iCFEncerrarConfigMsg_1ECF_1Tellevia), jstring m) {
    char msg[1024];
    texto(env, m, msg, sizeof msg);
    return encerrar(msg);
}

F(iCCDAbrirSimplificado_1ECF_1Tellevia), jstring forma, jstring v, jstring d, jstring nfc) {
    TXT(forma, nome);
    inicio();
    /* Opens after a paid coupon, before it is closed, or with no document open. */
    if (e.ccd || e.doc == DOC_RG || (e.doc == DOC_CUPOM && (e.fase != FASE_TOTALIZADO || e.pago < subtotal() + e.ajuste)))
        return fim(E_DOC_ABERTO, 0);
    documento();
    e.gnf++;
    e.cdc++;
    e.ccd = 1;
    fita("CCD", "COMPROVANTE DE CREDITO OU DEBITO  GNF:%06lld  CDC:%04lld  %s", e.gnf, e.cdc, nome);
    return fim(E_SEM_ERRO, 1);
}

F(iCCDImprimirTexto_1ECF_1Tellevia), jstring t) {
    TXT(t, s);
    inicio();
    if (!e.ccd) return fim(E_SEM_CCD, 0);
    fita("CCD", "%s", s);
    return fim(E_SEM_ERRO, 0);
}

F(iCCDFechar_1ECF_1Tellevia)) {
    inicio();
    if (!e.ccd) return fim(E_SEM_CCD, 0);
    e.ccd = 0;
    return fim(E_SEM_ERRO, 1);
}

F(iRGAbrirPadrao_1ECF_1Tellevia)) {
    inicio();
    if (!livre()) return fim(E_DOC_ABERTO, 0);
    documento();
    e.gnf++;
    e.grg++;
    e.doc = DOC_RG;
    fita("RG", "RELATORIO GERENCIAL  GNF:%06lld  GRG:%06lld", e.gnf, e.grg);
    return fim(E_SEM_ERRO, 1);
}

F(iRGImprimirTexto_1ECF_1Tellevia), jstring t) {
    TXT(t, s);
    inicio();
    if (e.doc != DOC_RG) return fim(E_SEM_RG, 0);
    fita("RG", "%s", s);
    return fim(E_SEM_ERRO, 0);
}

F(iRGFechar_1ECF_1Tellevia)) {
    inicio();
    if (e.doc != DOC_RG) return fim(E_SEM_RG, 0);
    e.doc = DOC_NENHUM;
    return fim(E_SEM_ERRO, 1);
}

F(iSangria_1ECF_1Tellevia), jstring v, jstring msg) {
    TXT(v, s);
    inicio();
    return fim(nao_fiscal("SANGRIA", s, &e.sangria), 1);
}

F(iSuprimento_1ECF_1Tellevia), jstring v, jstring msg) {
    TXT(v, s);
    inicio();
    return fim(nao_fiscal("SUPRIMENTO", s, &e.suprimento), 1);
}

F(iLeituraX_1ECF_1Tellevia)) {
    inicio();
    if (!livre()) return fim(E_DOC_ABERTO, 0);
    documento();
    fita("LX", "LEITURA X");
    totais("LX");
    return fim(E_SEM_ERRO, 1);
}

/*
 * The day's totals go into a Z record, kept as the last one and in the fiscal memory, and start
 * again. The printer's own clock is used, not the date and hour given.
 */
F(iReducaoZ_1ECF_1Tellevia), jstring d, jstring h) {
    inicio();
    if (!livre()) return fim(E_DOC_ABERTO, 0);
    documento();
    fita("RZ", "REDUCAO Z");
    totais("RZ");
    e.crz++;
    registro_z(e.rz);
    fita("MF", "%s", e.rz);
    e.vb = e.can = e.desc = e.acres = e.f = e.i = e.n = e.sangria = e.suprimento = 0;
    memset(e.tot, 0, sizeof e.tot);
    e.dia[0] = 0;
    return fim(E_SEM_ERRO, 1);
}

/* Prints the Z records of a range of dates (ddMMyyyy) or of CRZ numbers; complete with the totals. */
F(iMFLer_1ECF_1Tellevia), jstring ini, jstring fim_) {
    TXT(ini, a);
    TXT(fim_, b);
    char *lido = NULL, linha[TAM_RZ + 2];
    size_t tam = 0;
    int por_data = strlen(a) == 8;
    long de = por_data ? data(a) : atol(a), ate = por_data ? data(b) : atol(b);
    inicio();
    if (!livre()) return fim(E_DOC_ABERTO, 0);
    if (de < 0 || ate < 0) return fim(E_PARAMETRO, 0);
    FILE *m = open_memstream(&lido, &tam);
    copiar(m, 0, 0, 99999999, "MF");
    fclose(m);
    documento();
    fita("LMF", "LEITURA DA MEMORIA FISCAL %s  %s A %s  ECF %s", e.lmf ? "COMPLETA" : "SIMPLIFICADA", a, b, e.serie);
    FILE *r = fmemopen(lido, tam ? tam : 1, "r");
    while (r && fgets(linha, sizeof linha, r)) {
        if (strlen(linha) < TAM_RZ) continue;
        char z[TAM_RZ + 1];
        memcpy(z, linha, TAM_RZ);
        z[TAM_RZ] = 0;
        long chave = por_data ? data(z) : atol((char[5]) {z[926], z[927], z[928], z[929], 0});
        if (chave < de || chave > ate) continue;
        fita("LMF", "DATA %.2s/%.2s/%.4s CRZ %.4s COO %.6s CRO %.4s GT %.18s VENDA BRUTA %.18s", z, z + 2, z + 4, z + 926, z + 934, z + 922, z + 8, z + 26);
        for (int k = 0; e.lmf && k < 16; k++) fita("LMF", "  TOTALIZADOR %02d %.14s", k + 1, z + 128 + 14 * k);
    }
    if (r) fclose(r);
    free(lido);
    return fim(E_SEM_ERRO, 1);
}

F(rEfetuarDownloadMF_1ECF_1Tellevia), jstring nome) {
    TXT(nome, s);
    return baixar(s, 2, "", "", "MF");
}

F(rEfetuarDownloadMFD_1ECF_1Tellevia), jstring tipo, jstring ini, jstring fim_, jstring nome) {
    TXT(tipo, t); TXT(ini, a); TXT(fim_, b); TXT(nome, s);
    return baixar(s, strcmp(t, "COO") == 0 ? 1 : strcmp(t, "DATAM") == 0 ? 0 : -1, a, b, NULL);
}

F(rGerarEspelhoMFD_1ECF_1Tellevia), jstring tipo, jstring ini, jstring fim_) {
    TXT(tipo, t); TXT(ini, a); TXT(fim_, b);
    return baixar("Espelho_MFD.txt", strcmp(t, "2") == 0 ? 1 : strcmp(t, "1") == 0 ? 0 : -1, a, b, NULL);
}

/* The report goes to ATO_<report>_COO.TXT, the name the driver signs. */
F(rGerarRelatorio_1ECF_1Tellevia), jstring rel, jstring tipo, jstring ini, jstring fim_) {
    TXT(rel, r); TXT(tipo, t); TXT(ini, a); TXT(fim_, b);
    char nome[300];
    snprintf(nome, sizeof nome, "ATO_%s_COO.TXT", r);
    return baixar(nome, strcmp(t, "COO") == 0 ? 1 : strcmp(t, "DATAM") == 0 ? 0 : -1, a, b, NULL);
}

F(rRetornarInformacao_1ECF_1Tellevia), jstring id, jbyteArray buf) {
    TXT(id, s);
    char b[TAM_RZ + 1];
    int k = atoi(s);
    inicio();
    switch (k) {
        case 1: snprintf(b, sizeof b, "%018lld", e.gt); break;
        case 23: snprintf(b, sizeof b, "%03lld", e.cro); break;
        case 24: snprintf(b, sizeof b, "%04lld", e.crz); break;
        case 26: snprintf(b, sizeof b, "%06lld", e.coo); break;
        case 28: snprintf(b, sizeof b, "%06lld", e.gnf); break;
        case 30: snprintf(b, sizeof b, "%06lld", e.ccf); break;
        case 33: snprintf(b, sizeof b, "%06lld", e.grg); break;
        case 45: snprintf(b, sizeof b, "%04lld", e.cdc); break;
        case 73: if (!e.ultimo[0]) agora(e.ultimo);
            snprintf(b, sizeof b, "%s", e.ultimo); break;
        case 78: snprintf(b, sizeof b, "%s", e.serie); break;
        case 140: memset(b, '0', TAM_RZ);
            b[TAM_RZ] = 0;
            if (e.rz[0]) memcpy(b, e.rz, TAM_RZ);
            break;
        default: fim(E_PARAMETRO, 0);
            return RET_FALHA;
    }
    devolver(env, buf, b);
    return fim(E_SEM_ERRO, 0);
}

F(rRetornarVendaBruta_1ECF_1Tellevia), jbyteArray buf) {
    char b[32];
    inicio();
    snprintf(b, sizeof b, "%018lld", e.vb);
    devolver(env, buf, b);
    return fim(E_SEM_ERRO, 0);
}

/* The 16 rates as "T1800;T1200;...;", a free slot as T0000. */
F(rLerAliquotas_1ECF_1Tellevia), jbyteArray buf) {
    char b[128] = "";
    inicio();
    for (int k = 0; k < 16; k++) strcat(strcat(b, e.aliq[k][0] ? e.aliq[k] : "T0000"), ";");
    devolver(env, buf, b);
    return fim(E_SEM_ERRO, 0);
}
